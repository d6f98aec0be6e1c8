package compressor.image.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread

/** Told when one compression starts, ends with the new file, or fails. */
interface CompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

/**
 * Image compressor: scales a picture down to fit the maximum width and height, re-encodes it as JPEG, lowering the
 * quality until it fits the maximum size (KB), into the app's cache; the listener is told on the main thread.
 */
class Luban private constructor(private val context: Context, private val file: File) {

    private var maxWidth = 0
    private var maxHeight = 0
    private var maxSize = 0

    fun setMaxWidth(width: Int) = apply { maxWidth = width }

    fun setMaxHeight(height: Int) = apply { maxHeight = height }

    fun setMaxSize(size: Int) = apply { maxSize = size }

    /**
     * onStart is posted before the worker starts, so it always runs before onSuccess or onError;
     * any Throwable, OutOfMemoryError included, goes to onError.
     */
    fun launch(listener: CompressListener) {
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onStart() }
        thread {
            try {
                val out = compress()
                main.post { listener.onSuccess(out) }
            } catch (e: Throwable) {
                main.post { listener.onError(e) }
            }
        }
    }

    /**
     * Starts compressing at once, exactly like launch.
     */
    fun setCompressListener(listener: CompressListener) = launch(listener)

    private fun compress(): File {
        // Reads only the size first; sample doubles until both sides fit, e.g. 4000x3000 with max
        // 1080 needs sample 4 (1000x750). A max of 0 leaves that side unbounded.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sample = 1
        while ((maxWidth > 0 && bounds.outWidth / sample > maxWidth) || (maxHeight > 0 && bounds.outHeight / sample > maxHeight)) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: $file")
        // Every run writes a new cache file; the millisecond stamp keeps names apart.
        val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}_${file.nameWithoutExtension}.jpg")
        // Quality runs 90, 80 … 20. The file from the last pass is kept even if still over
        // maxSize; maxSize 0 gives one pass at 90.
        var quality = 90
        do {
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            quality -= 10
        } while (maxSize > 0 && out.length() > maxSize * 1024L && quality > 10)
        bitmap.recycle()
        return out
    }

    companion object {
        fun load(context: Context, file: File) = Luban(context, file)

        /**
         * Same as load.
         */
        fun with(context: Context, file: File) = Luban(context, file)
    }
}
