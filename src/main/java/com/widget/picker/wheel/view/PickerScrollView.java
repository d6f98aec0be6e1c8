package com.widget.picker.wheel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.feature.core.ui.common.ScrollRunnable;
import app.feature.core.ui.common.ScrollToPosition;
import com.pelnovia.bean.ContentLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of labels: a vertical ScrollView showing displayOffset rows above and below the selected one. When a
 * drag or fling ends it settles on the nearest whole row (ScrollToPosition rounds down, ScrollRunnable up) and
 * reports the row in the middle. The items are shown as given, so a caller pads the list's ends itself.
 */
public class PickerScrollView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, ContentLabel item);
    }

    public int displayOffset = 1;
    /**
     * This matches displayOffset: at scroll 0 the middle row is item displayOffset.
     */
    public int selectedIndex = 1;
    public int itemHeight;
    /** The scroll position when the last settle check started. */
    public int scrollStartY;
    public int selectedTextColor = Color.BLACK;

    private final List<ContentLabel> items = new ArrayList<>();
    private final LinearLayout views;
    private OnWheelViewListener listener;

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            // This compares with the position 50 ms earlier. A fling keeps moving after the finger
            // lifts, so the check repeats until it stops.
            if (scrollStartY != getScrollY()) {
                // still moving: check again shortly
                scrollStartY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // divided counts whole rows scrolled past. With itemHeight 120 (40 dp at density 3)
            // and scroll 250, divided is 2 and remainder 10, so it settles down.
            int remainder = scrollStartY % itemHeight;
            int divided = scrollStartY / itemHeight;
            if (remainder == 0) {
                // With itemHeight 120 and displayOffset 1, scroll 360 selects item 4.
                selectedIndex = divided + displayOffset;
                notifySelected(PickerScrollView.this);
            } else if (remainder > itemHeight / 2) {
                post(new ScrollRunnable(PickerScrollView.this, remainder, divided));
            } else {
                post(new ScrollToPosition(PickerScrollView.this, remainder, divided));
            }
        }
    };

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40 dp per row, in pixels.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<ContentLabel> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (ContentLabel item : items) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setText(item.getContent());
            views.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        paintRows();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** Selects the item at index (in the list as given) and reports it. */
    public void setSelection(int index) {
        selectedIndex = index;
        notifySelected(this);
        // The scroll is posted so it runs once the rows are laid out. It puts index in the middle
        // row.
        post(() -> smoothScrollTo(0, (index - displayOffset) * itemHeight));
    }

    public static void notifySelected(PickerScrollView view) {
        view.paintRows();
        // An index past the end repaints but reports nothing.
        if (view.listener != null && view.selectedIndex < view.items.size()) {
            view.listener.onSelected(view.selectedIndex, view.items.get(view.selectedIndex));
        }
    }

    private void paintRows() {
        // Child i is items.get(i), because setItems adds one row per item.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? selectedTextColor : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is exactly 2 × displayOffset + 1 rows tall, 3 by default, whatever the parent
        // offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (displayOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the lift starts the settle check; a fling that follows is polled.
            scrollStartY = getScrollY();
            postDelayed(settleTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
