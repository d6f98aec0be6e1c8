package common.image.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Bitmap helpers of the photo editor: EXIF rotation, turning, watermarking and saving.
 */
object BitmapUtils {

    /** The clockwise turn in degrees the file's EXIF orientation asks for (0 if none or unreadable). */
    fun getExifRotation(path: String): Int = try {
        // The result is 0, 90, 180 or 270.
        ExifInterface(path).rotationDegrees
    } catch (e: Exception) {
        // Unreadable or missing files count as unrotated.
        0
    }

    fun readPictureDegree(path: String): Int = getExifRotation(path)

    /** A copy of [bitmap] turned by [degrees] clockwise (negative: counter-clockwise). */
    fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        bitmap ?: return null
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // For 0 degrees this may return bitmap itself rather than a copy. Filtering smooths the
        // turned edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Like [rotateBitmap], recycling the source when a new bitmap was made. */
    fun rotateAndRecycle(degrees: Int, bitmap: Bitmap): Bitmap? {
        val rotated = rotateBitmap(bitmap, degrees)
        // Recycling only a replaced source keeps the returned bitmap usable.
        if (rotated != null && rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    /** A copy of [bitmap] with [text] written across its lower part. */
    fun addWatermark(context: Context, bitmap: Bitmap, text: String): Bitmap? {
        // The source bitmap is left untouched; this is null when the copy can't be made.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(160, 255, 255, 255)
            // Text size is a twentieth of the width: 1000 px wide gives 50 px text, 50 px from the
            // left and above the bottom.
            textSize = result.width / 20f
        }
        Canvas(result).drawText(text, paint.textSize, result.height - paint.textSize, paint)
        return result
    }

    /** Writes [bitmap] to [file] as PNG, or JPEG when the name ends in .jpg/.jpeg; false when the write fails. */
    fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean = try {
        // ".JPG" also means JPEG; any other extension gets PNG.
        val format = if (file.extension.lowercase() in setOf("jpg", "jpeg")) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        file.parentFile?.mkdirs()
        // This returns what compress reports. Quality 100 matters only for JPEG.
        file.outputStream().use { bitmap.compress(format, 100, it) }
    } catch (e: Exception) {
        false
    }
}
