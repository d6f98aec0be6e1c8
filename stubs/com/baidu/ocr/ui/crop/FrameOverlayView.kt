// Stand-in for the Baidu OCR UI library's FrameOverlayView (not served by any registry): a crop frame over the image.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/** Draws the crop frame; it starts inset from the view's edges and can be set by [setFrameRect]. */
class FrameOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val frame = Rect()
    private val paint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (frame.isEmpty) frame.set(w / 10, h / 10, w - w / 10, h - h / 10)
    }

    val frameRect: Rect get() = Rect(frame)

    fun setFrameRect(rect: Rect) {
        frame.set(rect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(frame, paint)
    }
}
