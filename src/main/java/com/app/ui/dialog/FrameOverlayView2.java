/*
 * Draws a scanning viewfinder: a translucent shade over the whole view except a frame rectangle, a
 * white stroked outline of that frame, a caption centred below it, and a bitmap bar that slides
 * down inside the frame. onMeasure sizes the view and computes frameRect from that size, and
 * onDraw does nothing until that rect exists. Each onDraw advances scrollOffset and posts a
 * delayed redraw, so drawing keeps itself animating once it starts. All pixel sizes come from
 * dpToPx, which reads the display density from the view's context.
 */
package com.app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 景渲染view
 */
public class FrameOverlayView2 extends View {

    public Paint framePaint;
    public Paint overlayPaint;
    public Paint textPaint;
    public Paint iconPaint;
    public Rect frameRect;
    public String text = "";
    /**
     * Outline thickness in pixels; the outline path is inset by half of it so the stroke stays
     * inside frameRect.
     */
    public final int strokeWidth;
    /**
     * Distance in pixels from the frame's bottom edge down to the caption's text baseline.
     */
    public final int textOffset;
    /**
     * Downward offset of the scan bar from the frame top in pixels; it grows by 6 on each drawn
     * frame and wraps to 0 once it passes the frame height minus 10dp.
     */
    public int scrollOffset = 0;

    /**
     * Semi-transparent black used for the shaded area outside the frame.
     */
    public final int overlayColor = Color.parseColor("#60000000");
    public final int frameColor = Color.parseColor("#ffffff");
    public final int iconColor = Color.parseColor("#ffffff");
    public final int textColor = Color.parseColor("#ffffff");

    public int defaultWidth;
    public int defaultHeight;
    public int measuredWidth;
    public int measuredHeight;

    public FrameOverlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpToPx(20);
        strokeWidth = dpToPx(4);
        textOffset = dpToPx(35);

        // Fallback size of 100dp per axis, used when the parent does not give an exact size.
        defaultWidth = defaultHeight = dpToPx(100);
        dpToPx(10);
        // Setup paint objects
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(overlayColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(iconColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(14));
    }

    @SuppressLint("DrawAllocation") @Override
    public void onDraw(Canvas canvas) {
        // frameRect is built only in onMeasure, so before the first measure nothing is drawn and
        // no redraw is posted; the animation starts with the first draw after measuring.
        if (frameRect == null) {
            return;
        }

        // The shaded bands use the canvas size, so they fill the whole canvas around frameRect;
        // the side bands cover only the frame's rows.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Top
        canvas.drawRect(0, 0, width, frameRect.top, overlayPaint);
        // Left
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, overlayPaint);
        // Right
        canvas.drawRect(frameRect.right + 1, frameRect.top,  width, frameRect.bottom + 1, overlayPaint);
        // Bottom
        canvas.drawRect(0, frameRect.bottom + 1, width, height, overlayPaint);

        // Draw the text below the frame in the center of the view
        canvas.drawText(text, (width  - textPaint.measureText(text)) / 2, frameRect.bottom + textOffset, textPaint);


        // Insetting every corner by strokeWidth/2 puts the stroke's outer edge on frameRect; e.g.
        // a 4dp stroke at density 2 is 8px, so the corners sit 4px inside.
        final Path frame = new Path();
        frame.moveTo(frameRect.left + strokeWidth / 2, frameRect.top + strokeWidth / 2);
        frame.lineTo(frameRect.right - strokeWidth / 2, frameRect.top + strokeWidth / 2);
        frame.lineTo(frameRect.right - strokeWidth / 2, frameRect.bottom - strokeWidth / 2);
        frame.lineTo(frameRect.left + strokeWidth / 2, frameRect.bottom - strokeWidth / 2);
        frame.lineTo(frameRect.left + strokeWidth / 2, frameRect.top);
        canvas.drawPath(frame, framePaint);

        // Draw the scan icon. Animate vertical offset
        if (scrollOffset > (frameRect.bottom - frameRect.top - dpToPx(10))) {
            // Once the bar passes the frame height minus its own 10dp height, the offset restarts
            // at 0 and this frame skips the bar; e.g. a 400px frame at density 2 wraps once the
            // offset exceeds 380.
            scrollOffset = 0;
        } else {
            scrollOffset += 6;
            // The bar spans the frame's full width and is 10dp tall, starting scrollOffset pixels
            // below the frame top.
            final Rect iconRect = new Rect();
            iconRect.left = frameRect.left;
            iconRect.top = frameRect.top + scrollOffset;
            iconRect.right = frameRect.right;
            iconRect.bottom = frameRect.top + dpToPx(10) + scrollOffset;
            // Scan line image resource
            Bitmap scanIcon = ((BitmapDrawable) this.getResources().getDrawable(2131493021)).getBitmap();
            // A null source rectangle scales the whole bitmap into iconRect.
            canvas.drawBitmap(scanIcon, null, iconRect , iconPaint );
        }

        // Schedules another redraw of the frame region after 10ms; this self-repost is what drives
        // the scan animation.
        postInvalidateDelayed(10, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.view.View#onMeasure(int, int)
	 */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the measured width
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the parent's size, UNSPECIFIED falls back to 100dp, and AT_MOST takes the
        // smaller of 100dp and the limit.
        if (modeWidth == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = defaultWidth;
            if (modeWidth == MeasureSpec.AT_MOST) {
                // Android can ask for an AT_MOST from it's self
                // if using WRAP_CONTENT in the attrs... so assume
                // default and make sure it's less than what our parent's
                // suggested max it
                measuredWidth = Math.min(defaultWidth, widthSize);
            }
        }

        // Get the measured height
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = defaultHeight;
            if (modeHeight == MeasureSpec.AT_MOST) {
                // Android can ask for an AT_MOST from it's self
                // if using WRAP_CONTENT in the attrs... so assume
                // default and make sure it's less than what our parent's
                // suggested max it
                measuredHeight = Math.min(defaultHeight, heightSize);
            }
        }
        // Padding is subtracted after the mode choice, so both the measured size and the frame
        // geometry below exclude padding.
        measuredHeight -= getPaddingBottom() + getPaddingTop();
        measuredWidth -= getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, measuredHeight);

        final int left;
        final int right ;
        final int top ;
        final int bottom;

        // In a portrait or square view the frame is a square of 4/6 of the width, starting at
        // width/6 and height/4; e.g. 600x1000 gives left 100, right 500, top 250, bottom 650.
        int frameSize = (measuredWidth / 6) *4;
        int frameBottom = (measuredHeight/4 ) + (measuredWidth / 6) *4 ;
        // In a view wider than tall, the frame is a square of five eighths of the height, counted
        // in integer eighths and centred horizontally; e.g. 1000x400 gives side 250, left 375,
        // right 625, top 50, bottom 300.
        if (measuredHeight < measuredWidth) {
            left = (measuredWidth - ((measuredHeight/8 * 6) - measuredHeight/8)) /2;
            right = left + ((measuredHeight/8 * 6) - measuredHeight/8);
            top = measuredHeight/8;
            bottom = measuredHeight/8 * 6;
        } else {
            left = measuredWidth / 6 ;
            right = measuredWidth / 6 + frameSize;
            top = measuredHeight/4 ;
            bottom =  frameBottom ;
        }

        // Recomputed on every measure pass, so the frame follows size changes.
        frameRect = new Rect(left, top, right, bottom);
    }

    /**
     * Only stores the caption and requests no redraw; the new text shows up on a later draw.
     */
    public void setText(String text){
        this.text = text;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel; e.g. 35dp
     * at density 2.75 is 96.25, plus 0.5 gives 96.75, which truncates to 96.
     */
    public final int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
