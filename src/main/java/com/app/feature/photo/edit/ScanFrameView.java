package com.app.feature.photo.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dh.box.juneng.R;

public class ScanFrameView extends View {

    public final int maskColor;
 // 掩码颜色
    public final int cornerColor;
 // 四个角颜色
    public final int lineColor;
 // 扫描线颜色
    public final int textColor;
 // 文字颜色
    public int defaultWidth;
 // 宽度
    public int defaultHeight;
 // 高度
    public final int cornerLength;
 // 四个角长度
    public final int cornerWidth;
 // 四个角粗细
    public Paint maskPaint;
 // 掩码画笔
    public Paint cornerPaint;
 // 四个角画笔
    public Paint bitmapPaint;
 // bitmap画笔
    public Paint textPaint;
 // 字体画笔
    public int measuredWidth;
 // 测量宽度
    public int measuredHeight;
 // 测量高度
    public final int textOffset;
 // 文字偏移距离
    public Rect frameRect;
 // 四个角区域
    public int scanOffset = 0;// 扫描线Y坐标

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // An ARGB string with alpha 0x60, so the mask is partly transparent black over the camera
        // image.
        maskColor = Color.parseColor("#60000000");
        cornerColor = Color.parseColor("#5B93FF");
        lineColor = Color.parseColor("#5B93FF");
        textColor = Color.parseColor("#ffffff");

        // At density 2 these become 40, 8 and 70 px.
        cornerLength = dp(20);
        cornerWidth = dp(4);
        textOffset = dp(35);

        // Used by onMeasure whenever the parent does not give an exact size.
        defaultWidth = defaultHeight = dp(100);

        dp(10);

        // 蒙版画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        // 四个角画笔
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(cornerColor);
        // A stroke is centred on its path, which is why the corner paths below are inset by half
        // of cornerWidth.
        cornerPaint.setStrokeWidth(cornerWidth);
        cornerPaint.setStyle(Paint.Style.STROKE);
        // 扫描线画笔
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(lineColor);
        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp(14));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        /* 绘制掩码 */
        // 上
        canvas.drawRect(0, 0, canvasWidth, frameRect.top, maskPaint);
        // 左
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
        // 右
        canvas.drawRect(frameRect.right + 1, frameRect.top, canvasWidth, frameRect.bottom + 1, maskPaint);
        // 下
        canvas.drawRect(0, frameRect.bottom + 1, canvasWidth, canvasHeight, maskPaint);

        // 绘制文字
        String tip = "将二维码放入框内，即可自动扫描";
        // Centres the hint horizontally, e.g. a 1080 px canvas and 600 px of text give x = 240;
        // the y passed to drawText is the baseline, textOffset below the frame bottom.
        float x = (canvasWidth - textPaint.measureText(tip)) / 2;
        canvas.drawText(tip, x, frameRect.bottom + textOffset, textPaint);

        /* 绘制扫描框四个角 */
        // 上左
        Path topLeftCorner = new Path();
        // Each bracket runs cornerLength along both edges, inset by cornerWidth / 2 so the outer
        // edge of an 8 px stroke sits on the frame edge.
        topLeftCorner.moveTo(frameRect.left + cornerLength, frameRect.top + cornerWidth / 2);
        topLeftCorner.lineTo(frameRect.left + cornerWidth / 2, frameRect.top + cornerWidth / 2);
        topLeftCorner.lineTo(frameRect.left + cornerWidth / 2, frameRect.top + cornerLength);
        canvas.drawPath(topLeftCorner, cornerPaint);

        // 上右
        Path topRightCorner = new Path();
        topRightCorner.moveTo(frameRect.right - cornerLength, frameRect.top + cornerWidth / 2);
        topRightCorner.lineTo(frameRect.right - cornerWidth / 2, frameRect.top + cornerWidth / 2);
        topRightCorner.lineTo(frameRect.right - cornerWidth / 2, frameRect.top + cornerLength);
        canvas.drawPath(topRightCorner, cornerPaint);

        // 下左
        Path bottomLeftCorner = new Path();
        bottomLeftCorner.moveTo(frameRect.left + cornerWidth / 2, frameRect.bottom - cornerLength);
        bottomLeftCorner.lineTo(frameRect.left + cornerWidth / 2, frameRect.bottom - cornerWidth / 2);
        bottomLeftCorner.lineTo(frameRect.left + cornerLength, frameRect.bottom - cornerWidth / 2);
        canvas.drawPath(bottomLeftCorner, cornerPaint);

        // 下右
        Path bottomRightCorner = new Path();
        bottomRightCorner.moveTo(frameRect.right - cornerLength, frameRect.bottom - cornerWidth / 2);
        bottomRightCorner.lineTo(frameRect.right - cornerWidth / 2, frameRect.bottom - cornerWidth / 2);
        bottomRightCorner.lineTo(frameRect.right - cornerWidth / 2, frameRect.bottom - cornerLength);
        canvas.drawPath(bottomRightCorner, cornerPaint);

        // 扫描线动画
        if (scanOffset > frameRect.bottom - frameRect.top - dp(10)) {
            // Once the offset passes the frame height minus the 10dp line height, it resets and
            // this pass draws no line.
            scanOffset = 0;
        } else {
            // With a 720 px frame at density 2 the limit is 700, reached after 117 steps of 6 px.
            scanOffset += 6;

            Rect scannerLineRect = new Rect();
            scannerLineRect.left = frameRect.left;
            scannerLineRect.top = frameRect.top + scanOffset;
            scannerLineRect.right = frameRect.right;
            scannerLineRect.bottom = frameRect.top + dp(10) + scanOffset;

            // The cast requires bg_scan_line to be a bitmap drawable; passing a null source rect
            // stretches the whole bitmap into the 10dp-high line rectangle.
            Drawable drawable = getResources().getDrawable(R.drawable.bg_scan_line);
            Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            canvas.drawBitmap(sourceBitmap, null, scannerLineRect, bitmapPaint);
        }

        // Only the frame area is invalidated, after 10 ms; this self-scheduling is what keeps the
        // line moving.
        postInvalidateDelayed(10, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the given size, AT_MOST takes the smaller of the 100dp default and the
        // limit, and UNSPECIFIED takes the default.
        if (wSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = wSpecSize;
        } else {
            measuredWidth = defaultWidth;
            if (wSpecMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, wSpecSize);
            }
        }

        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (hSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = hSpecSize;
        } else {
            measuredHeight = defaultHeight;
            if (hSpecMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, hSpecSize);
            }
        }

        // Padding is subtracted from the reported size itself, and the frame below is computed
        // inside this reduced size.
        measuredHeight -= getPaddingBottom() + getPaddingTop();
        measuredWidth -= getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, measuredHeight);

        // 扫描区域
        int left = measuredWidth / 6;
        int width = measuredWidth / 6 * 4;
        int top = measuredHeight / 4;
        int bottom = measuredHeight / 4 + width;
        // When wider than tall, height drives the square: 1920x1080 gives top 135, bottom 810,
        // width 675 and left 622, centring it.
        if (measuredHeight < measuredWidth) {
            top = measuredHeight / 8;
            bottom = measuredHeight / 8 * 6;
            width = bottom - top;
            left = (measuredWidth - width) / 2;
        }

        frameRect = new Rect(left, top, left + width, bottom);
    }

    /**
     * 将dp转换为px
     *
     * @param dp dp
     */
    public final int dp(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 20dp at density 2.625 is
        // 52.5 and becomes 53.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }
}
