/*
 * Draws an index bar for a ListView as a rounded track down the right edge. When the adapter gives
 * sections, the bar shows one label per section, evenly spaced. Otherwise it shows a thumb whose
 * size and place come from the list's visible range. The host view must pass onSizeChanged, draw
 * and onTouchEvent through to it. Drawing stays off until a non-zero size arrives, and section
 * labels appear only after setAdapter. A press inside the track starts a drag that turns each y
 * into a selection. Releasing the press schedules a hide only when both hideWhenIdle and autoHide
 * are set.
 */
package ui.widget.scroll.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import app.feature.core.common.CityAdapter;

/**
 * The list's index bar: a track down the right edge that shows the adapter's section letters (a
 * plain position thumb when the adapter has none). Touching or dragging on it jumps the list to
 * that section.
 */
public class FastScroller {

    /**
     * Milliseconds the bar stays visible after show() or after a drag ends, when auto-hiding is
     * on.
     */
    private static final long HIDE_DELAY = 1500;

    private final ListView listView;
    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set together with sections in setAdapter, so sections is non-null only when indexer is
     * non-null.
     */
    private SectionIndexer indexer;
    private Object[] sections;
    private int width;
    private int height;
    private boolean visible;
    private boolean dragging;
    private boolean hideWhenIdle;
    private boolean autoHide;
    /**
     * Always the same instance, so removeCallbacks can cancel a hide that is still pending.
     */
    private final Runnable hideRunnable = this::hide;

    public FastScroller(Context context, ListView listView) {
        this.listView = listView;
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Builds a 20dp-wide track inset 4dp from the right, top and bottom. At density 2 with a
     * 400x800 size, the margin is 8, giving left 352, right 392, top 8 and bottom 792.
     */
    private RectF track() {
        float margin = 4 * density;
        return new RectF(width - 20 * density - margin, margin, width - margin, height - margin);
    }

    public void draw(Canvas canvas) {
        if (!visible || width == 0 || height == 0) {
            return;
        }
        RectF track = track();
        // A radius of half the width gives the track and thumb round ends.
        float radius = track.width() / 2;
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        if (sections != null && sections.length > 0) {
            // Each section gets an equal slot. The text size is 80% of the slot, capped at 12dp. A
            // 784px track with 26 sections gives a step of about 30.2, so 24.1 is capped to 24 at
            // density 2.
            float step = track.height() / sections.length;
            thumbPaint.setTextSize(Math.min(step * 0.8f, 12 * density));
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down far enough to centre the glyphs in their slot.
            float baseline = step / 2 - (thumbPaint.ascent() + thumbPaint.descent()) / 2;
            for (int i = 0; i < sections.length; i++) {
                canvas.drawText(String.valueOf(sections[i]), track.centerX(), track.top + step * i + baseline, thumbPaint);
            }
            return;
        }
        int count = listView.getCount();
        if (count == 0) {
            return;
        }
        int shown = listView.getChildCount();
        // The thumb's share of the track equals the share of rows on screen, but it is never
        // shorter than the track is wide. With a 784px track and 10 of 100 rows shown, it is
        // 78.4px.
        float thumbHeight = Math.max(track.height() * shown / count, track.width());
        // The top moves from the track top to the bottom as the first visible row goes from 0 to
        // count minus shown. Math.max(1, ...) stops a division by zero when every row fits.
        float top = track.top + (track.height() - thumbHeight) * listView.getFirstVisiblePosition() / Math.max(1, count - shown);
        canvas.drawRoundRect(new RectF(track.left, top, track.right, top + thumbHeight), radius, radius, thumbPaint);
    }

    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        width = w;
        height = h;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Presses outside the track, or while the bar is hidden, return false so the list
                // scrolls as usual.
                if (!visible || !track().contains(ev.getX(), ev.getY())) {
                    return false;
                }
                dragging = true;
                // A pending hide is cancelled so the bar cannot vanish mid-drag.
                listView.removeCallbacks(hideRunnable);
                jumpTo(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    jumpTo(ev.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                scheduleHide();
                return true;
            default:
                return dragging;
        }
    }

    /**
     * Turns a y position into a fraction clamped to 0..1, so dragging past the ends selects the
     * first or last entry.
     */
    private void jumpTo(float y) {
        RectF track = track();
        float fraction = Math.max(0f, Math.min(1f, (y - track.top) / track.height()));
        if (sections != null && sections.length > 0) {
            // Math.min keeps a fraction of 1 in range: with 26 sections, 0.5 picks section 13 and
            // 1.0 picks 25. The header count is added because setSelection counts headers while
            // the indexer's positions do not. Negative positions are ignored.
            int position = indexer.getPositionForSection(Math.min(sections.length - 1, (int) (fraction * sections.length)));
            if (position >= 0) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        } else {
            // With no sections, the fraction maps straight onto list positions. An empty list
            // selects 0.
            listView.setSelection((int) (fraction * Math.max(0, listView.getCount() - 1)));
        }
        listView.invalidate();
    }

    /**
     * Removes any queued hide first, so at most one hide is pending at a time.
     */
    private void scheduleHide() {
        listView.removeCallbacks(hideRunnable);
        if (hideWhenIdle && autoHide) {
            listView.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void show() {
        visible = true;
        scheduleHide();
        listView.invalidate();
    }

    public void hide() {
        visible = false;
        listView.invalidate();
    }

    public void setHideWhenIdle(boolean hideWhenIdle) {
        this.hideWhenIdle = hideWhenIdle;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
    }

    /**
     * Takes the indexer from the adapter itself, or from a CityAdapter's getIndexer. The sections
     * array is read only here, so it must be called again if the sections change.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
        } else if (adapter instanceof CityAdapter) {
            indexer = ((CityAdapter) adapter).getIndexer();
        } else {
            indexer = null;
        }
        sections = indexer == null ? null : indexer.getSections();
    }
}
