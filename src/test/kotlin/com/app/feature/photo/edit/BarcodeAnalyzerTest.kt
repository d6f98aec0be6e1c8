/*
 * Feeds BarcodeAnalyzer hand-built YUV_420_888 frames and records what resultCallback reports. The
 * first frame holds a QR code and must report its text once. A blank frame of the same size must
 * report nothing.
 */
package com.app.feature.photo.edit

import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class BarcodeAnalyzerTest {

    /** A YUV_420_888 frame whose Y rows are padded to a wider stride (padding is black), the last row unpadded. */
    private fun frame(size: Int, luma: (Int, Int) -> Int): ImageProxy {
        // Rows are 16 bytes wider than the image. The last row has no padding, so a 200 frame is
        // 216 x 199 + 200 = 43184 bytes. The analyzer must step by row stride, not by width.
        val stride = size + 16
        // Byte i is column i % stride in row i / stride. Columns past size are padding and are 0.
        val y = ByteArray(stride * (size - 1) + size) { i -> (if (i % stride < size) luma(i % stride, i / stride) else 0).toByte() }
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        // The proxy answers only format, size and planes, with one Y plane for both width and
        // height. Every other method gets null.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
            when (method.name) {
                "getFormat" -> ImageFormat.YUV_420_888
                "getWidth", "getHeight" -> size
                "getPlanes" -> arrayOf(plane)
                else -> null
            }
        } as ImageProxy
    }

    @Test
    fun reportsTheCodeOfAFrameOnceAndNothingForAFrameWithoutOne() {
        val reported = mutableListOf<String?>()
        val analyzer = BarcodeAnalyzer().apply { resultCallback = { reported += it } }
        // A 200x200 module matrix: set modules become luma 0, clear ones 255.
        val qr = QRCodeWriter().encode("https://example.com/scan", BarcodeFormat.QR_CODE, 200, 200)

        analyzer.analyze(frame(200) { x, y -> if (qr[x, y]) 0 else 255 })
        assertEquals(listOf("https://example.com/scan"), reported)

        // Same size, so the analyzer's buffer is reused: the old code must not be read again.
        analyzer.analyze(frame(200) { _, _ -> 255 })
        // Still one entry, so the blank frame added neither a repeat of the old code nor a null.
        assertEquals(listOf("https://example.com/scan"), reported)
    }
}
