// Stand-in for the Baidu OCR UI library's CropView (not served by any registry): shows an image and cuts it to a frame.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Shows the bitmap of a file fitted into the view; [crop] returns the part of it under a frame given in view coordinates. */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var bitmap: Bitmap? = null
    private val matrix = Matrix()

    fun setFilePath(path: String?) {
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        fitImage()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fitImage()

    private fun fitImage() {
        val b = bitmap ?: return
        matrix.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, matrix, null) }
    }

    /** The image pixels under [frame] (view coordinates), clipped to the image. */
    fun crop(frame: Rect): Bitmap {
        val b = bitmap!!
        val inverse = Matrix().also { matrix.invert(it) }
        val r = RectF(frame).also { inverse.mapRect(it) }
        val left = r.left.toInt().coerceIn(0, b.width - 1)
        val top = r.top.toInt().coerceIn(0, b.height - 1)
        val right = r.right.toInt().coerceIn(left + 1, b.width)
        val bottom = r.bottom.toInt().coerceIn(top + 1, b.height)
        return Bitmap.createBitmap(b, left, top, right - left, bottom - top)
    }
}
