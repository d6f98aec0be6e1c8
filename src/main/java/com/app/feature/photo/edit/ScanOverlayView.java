/*
 * Draws a barcode camera overlay: a mask around framingRect, a hint string below it, and either
 * cameraBitmap scaled into the frame or, while it is null, a blinking frame border and fading
 * result points. framingRect, previewRect and cameraBitmap are public fields set from outside;
 * nothing is drawn until framingRect is set, and previewRect must be set before the bitmap-free
 * branch runs. Result points fade over 500 ms and are removed as they are drawn. Redraws repeat
 * every 100 ms only while no bitmap is shown.
 */
package com.app.feature.photo.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dh.box.juneng.R;
import com.google.zxing.ResultPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.ui.util.screen.display.DisplayUtil;

public class ScanOverlayView extends View {

    public final Paint maskPaint;
    public final int maskColor;
    public final int resultColor;

    public final Paint laserPaint;
    public final Paint pointPaint;
    public final Paint textPaint;
    /**
     * Maps each point, in preview coordinates, to a millisecond timestamp compared with
     * System.currentTimeMillis in onDraw; entries are pruned only there.
     */
    public final Map<ResultPoint, Long> resultPoints = new HashMap<>(16);
    public Rect framingRect;
    public Rect previewRect;
    public Bitmap cameraBitmap;

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        int laserColor = resources.getColor(R.color.colorAccent);
        int resultPointColor = resources.getColor(R.color.colorAccent);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.sp2px(context,16));//设置字体大小

       // The same 3dp width is used for the frame border and for the result points.
       int frameLineWidth=DisplayUtil.dp2px(context,3);

        laserPaint = new Paint();//边框线宽为3dp
        laserPaint.setColor(laserColor);
        laserPaint.setStrokeWidth(frameLineWidth);
        laserPaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint();
        pointPaint.setColor(resultPointColor);
        pointPaint.setAlpha(0xA0);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(frameLineWidth);
        pointPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (framingRect == null) {
            return;
        }

        long now = System.currentTimeMillis();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The mask switches to resultColor once a captured bitmap is shown.
        maskPaint.setColor(cameraBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, maskPaint);

        Rect rect=new Rect();
        // The measured text height places the baseline that far plus 7dp below the frame; with
        // centre alignment, x is half the screen width rather than half the view width.
        textPaint.getTextBounds(getResources().getString(R.string.ai_registration),0,getResources().getString(R.string.ai_registration).length(),rect);
        canvas.drawText(getResources().getString(R.string.ai_registration), DisplayUtil.getScreenWidth()/2, framingRect.bottom+rect.height()+ DisplayUtil.dipToPx(getContext(),7), textPaint);

        if (cameraBitmap != null) {
            canvas.drawBitmap(cameraBitmap, null, framingRect, maskPaint);
        } else {


            // The border alpha alternates every 600 ms, e.g. at 1200 ms now / 600 is 2, so alpha
            // is 160, and at 1800 ms it is 255.
            boolean laserOn = ((now / 600) % 2) == 0;
            laserPaint.setAlpha(laserOn ? 160 : 255);
            canvas.drawRect(framingRect, laserPaint);

            int offsetX = framingRect.left;
            int offsetY = framingRect.top;
            // Maps preview coordinates into the frame, e.g. a 600 px frame over a 1200 px preview
            // gives 0.5, so a point at x 400 lands 200 px right of the frame's left.
            float scaleX = framingRect.width() / (float) previewRect.width();
            float scaleY = framingRect.height() / (float) previewRect.height();

            Iterator<Map.Entry<ResultPoint, Long>> iterator = resultPoints.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ResultPoint, Long> entry = iterator.next();
                long span = now - entry.getValue();
                if (span < 500) {
                    // Alpha falls linearly with age, e.g. a point 250 ms old is drawn at 128.
                    pointPaint.setAlpha((int) (0x100 * (500 - span) / 500));
                    ResultPoint point = entry.getKey();
                    int x = offsetX + (int) (point.getX() * scaleX);
                    int y = offsetY + (int) (point.getY() * scaleY);
                    canvas.drawPoint(x, y, pointPaint);
                } else {
                    // Removing through the iterator lets expired points be dropped during the loop
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }
            }

            // Only this branch schedules another frame, so once a bitmap is shown the overlay
            // stops redrawing itself.
            postInvalidateDelayed(100);
        }
    }
}
