/*
 * Extends ListView to drive an optional FastScroller, forwarding drawing, size changes, adapter
 * changes and touches to it while it exists. The scroller is created when
 * setFastScrollEnabled(true) calls initScroller and is dropped on disable, and it is drawn over
 * the list unless search mode is on. Touches go to the scroller first; any touch it does not take
 * feeds a lazily created gesture detector, which shows the scroller on a fling, and then normal
 * list handling.
 */
package com.zalrevia.dksekrgf.tax;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import ui.widget.scroll.fastscroll.FastScroller;

public class FastScrollListView extends ListView {

    /**
     * Returned by the overridden isFastScrollEnabled in place of ListView's own state.
     */
    public boolean fastScrollEnabled = false;
    public FastScroller scroller = null;
    public GestureDetector gestureDetector = null;
    public boolean inSearchMode = false;
    /**
     * Read only in initScroller, so it must be set before fast scroll is enabled to take effect.
     */
    public boolean hideScrollerWhenIdle = false;

    public FastScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        // The scroller is painted after the list so it sits on top of the items.
        super.draw(canvas);

        if (!inSearchMode) {
            if (scroller != null) {
                scroller.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch from child views, so gestures reach this view's onTouchEvent.
        return true;
    }

    public FastScroller getScroller() {
        return scroller;
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (scroller != null) {
            scroller.onSizeChanged(w, h, oldW, oldH);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the scroller consumes an event, the list does not scroll and the fling detector
        // never sees it.
        if (scroller != null && scroller.onTouchEvent(ev)) {
            return true;
        }

        // Detect when the user flings the list and then show the scroll bar
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (scroller != null) {
                        scroller.show();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // Every event the scroller does not take reaches the detector so it can recognise flings.
        gestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;

        // Enabling keeps any existing scroller; disabling hides and releases it, so a later enable
        // builds a fresh one with the current settings.
        if (enabled) {
            if (scroller == null) {
                initScroller();
            }
        } else {
            if (scroller != null) {
                scroller.hide();
                scroller = null;
            }
        }
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    public void initScroller() {
        scroller = new FastScroller(getContext(), this);
        scroller.setHideWhenIdle(hideScrollerWhenIdle);

        scroller.setAutoHide(true);

        scroller.setThumbColor(Color.parseColor("#959595"));
        scroller.setTrackColor(Color.parseColor("#FFFFFF"));

        if (hideScrollerWhenIdle) {
            scroller.hide();
        } else {
            scroller.show();
        }
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.widget.AbsListView#setAdapter(android.widget.ListAdapter)
	 */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            // Keeps an existing scroller's adapter in step with the list's.
            scroller.setAdapter(adapter);
        }
    }



}
