/*
 * A tap on tv_pick opens the system image picker. onActivityResult decodes the pick, shows it and
 * opens FormatDialog with that image's format name, and the chosen format goes to convert. convert
 * writes JPG, PNG or WEBP with Bitmap.compress at quality 100 and BMP with writeBmp, then shows
 * either the saved path or convert_unsupported.
 */
package com.app.main.tool

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import app.feature.core.dialog.format.FormatDialog
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import java.io.File
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Image format conversion: pick an image, choose a target format in FormatDialog (the image's own format hidden),
 * and the image is written again in that format into the app's pictures folder.
 */
class ConvertActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_convert

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_pick).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancel, another request or a result without a URI ends here.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null) return
        val options = BitmapFactory.Options()
        // Decoding fills options.outMimeType, which is read below; if the stream won't open or
        // won't decode, nothing more happens.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return
        findViewById<ImageView>(R.id.iv_image).setImageBitmap(bitmap)
        // The decoder's MIME type named the way FormatDialog names its formats: image/jpeg -> jpg, image/heif -> heic.
        val source = options.outMimeType?.substringAfter('/')?.let { mapOf("jpeg" to "jpg", "heif" to "heic", "x-ms-bmp" to "bmp")[it] ?: it }
        FormatDialog(this, source).apply {
            setOnClickListen(object : FormatDialog.OnFormatSelectedListener {
                // A null choice becomes an empty name, which convert reports as unsupported.
                override fun onFormatSelected(targetFormat: String?) = convert(bitmap, targetFormat.orEmpty())
            })
        }.show()
    }

    @Suppress("DEPRECATION")
    private fun convert(bitmap: Bitmap, format: String) {
        val extension = format.lowercase()
        val compressFormat = when (extension) {
            "jpg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> null
        }
        val result = findViewById<TextView>(R.id.tv_result)
        // BMP has no CompressFormat, so it alone gets past here with a null format and is written
        // by hand.
        if (compressFormat == null && extension != "bmp") {
            result.text = getString(R.string.convert_unsupported, format)
            return
        }
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}.$extension")
        file.outputStream().use { if (compressFormat != null) bitmap.compress(compressFormat, 100, it) else writeBmp(bitmap, it) }
        result.text = file.absolutePath
    }

    /** A 24-bit BMP: file and info headers, then the rows bottom-up in blue-green-red order, each padded to 4 bytes. */
    private fun writeBmp(bitmap: Bitmap, out: OutputStream) {
        val width = bitmap.width
        val height = bitmap.height
        // Each row of 3-byte pixels is rounded up to a multiple of 4: width 5 gives 15 bytes, and
        // (15 + 3) / 4 * 4 = 16.
        val rowSize = (width * 3 + 3) / 4 * 4
        // The pixels follow 54 bytes of headers (14 file, 40 info); allocate zero-fills the
        // buffer, so padding and reserved fields start as 0.
        val buffer = ByteBuffer.allocate(54 + rowSize * height).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('B'.code.toByte()).put('M'.code.toByte()).putInt(54 + rowSize * height).putInt(0).putInt(54)
        // Info header: its own size, the width, a positive height (rows stored bottom-up), one
        // plane, 24 bits per pixel, no compression, the pixel data size, 2835 pixels per metre
        // each way, and no palette.
        buffer.putInt(40).putInt(width).putInt(height).putShort(1).putShort(24).putInt(0).putInt(rowSize * height)
            .putInt(2835).putInt(2835).putInt(0).putInt(0)
        val row = IntArray(width)
        for (y in height - 1 downTo 0) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1)
            // An ARGB int's low byte is blue, then green, then red; toByte keeps the low 8 bits,
            // and alpha is dropped.
            row.forEach { buffer.put(it.toByte()).put((it shr 8).toByte()).put((it shr 16).toByte()) }
            // Skips the row's padding, which stays zero: 1 byte for width 5.
            buffer.position(buffer.position() + rowSize - width * 3)
        }
        out.write(buffer.array())
    }

    companion object {
        private const val REQUEST_PICK = 1
    }
}
