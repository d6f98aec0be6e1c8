package appbase.helper.ext

import android.content.Context
import android.graphics.Bitmap
import appbase.ui.common.widget.PictureSaver

/**
 * Writes the bitmap as PNG into the album folder and returns the file's path.
 */
fun saveBitmap(bitmap: Bitmap, context: Context): String {
    val file = PictureSaver.save(context, "${System.currentTimeMillis()}.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}
