/*
 * Glide calls transform on each decoded bitmap. The source is painted through a clamped shader
 * into a pooled bitmap of the same size, first as one rounded rectangle and then as plain squares
 * over the corners flagged to stay square.
 */
package common.image.util.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds the corners of an image by [radius] px; [setCorners] names the corners that stay
 * square (left-top, right-top, left-bottom, right-bottom), so all false rounds all four.
 */
class RoundedCornersTransFormation(context: Context, private val radius: Float) : BitmapTransformation() {

    /**
     * The flag order matches setCorners, and setCorners replaces the whole array rather than
     * editing it in place.
     */
    private var square = BooleanArray(4)

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        square = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Each square is radius by radius at its corner, and painting it with the same shader
        // restores the pixels the rounding cut off. For example, radius 20 on a 200x100 image with
        // only rightTop set redraws x 180 to 200 and y 0 to 20.
        val corners = listOf(RectF(0f, 0f, radius, radius), RectF(w - radius, 0f, w, radius),
            RectF(0f, h - radius, radius, h), RectF(w - radius, h - radius, w, h))
        corners.forEachIndexed { i, r -> if (square[i]) canvas.drawRect(r, paint) }
        return result
    }

    /**
     * The radius and flags go into the key, equals and hashCode, so instances set up differently
     * are cached apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransFormation$radius${square.joinToString()}".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransFormation && other.radius == radius && other.square.contentEquals(square)

    override fun hashCode() = radius.hashCode() * 31 + square.contentHashCode()
}
