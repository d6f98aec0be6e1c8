package imagecompress.lib.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.concurrent.thread

interface CompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

/**
 * Image compressor: the picture is scaled down (by powers of two) until it fits maxWidth x maxHeight, then written
 * again as JPEG into the cache folder, lowering the quality until it is at most maxSize KB. setCompressListener
 * starts the work on a background thread; the listener is called on the main thread.
 */
class Complex private constructor(private val context: Context, private val file: File) {
    private var maxWidth = 1920
    private var maxHeight = 1920
    private var maxSize = 1024

    fun setMaxWidth(width: Int) = apply { maxWidth = width }

    fun setMaxHeight(height: Int) = apply { maxHeight = height }

    fun setMaxSize(sizeKb: Int) = apply { maxSize = sizeKb }

    fun setCompressListener(listener: CompressListener) {
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onStart() }
        thread {
            try {
                val out = compress()
                main.post { listener.onSuccess(out) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }
    }

    private fun compress(): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > maxWidth || bounds.outHeight / sample > maxHeight) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: $file")
        val bytes = ByteArrayOutputStream()
        var quality = 90
        do {
            bytes.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes)
            quality -= 10
        } while (bytes.size() > maxSize * 1024 && quality > 10)
        bitmap.recycle()
        return File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes.toByteArray()) }
    }

    companion object {
        fun with(context: Context, file: File) = Complex(context, file)
    }
}
