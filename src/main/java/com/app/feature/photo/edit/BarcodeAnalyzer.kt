/*
 * Decodes barcodes from CameraX analysis frames. Each YUV_420_888 frame has its luma plane copied
 * row by row into a reused array, which is wrapped as a ZXing luminance source, binarized and
 * passed to a MultiFormatReader. Any decoded text goes to resultCallback, and frames in other
 * formats are logged and closed without decoding.
 */
package com.app.feature.photo.edit

import android.graphics.ImageFormat
import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import kotlin.math.min

internal class BarcodeAnalyzer : ImageAnalysis.Analyzer {

    /**
     * Reused across frames and reallocated only when the plane's byte count changes.
     */
    private var yuvBuffer = ByteArray(0)
    private val reader = MultiFormatReader()

    /**
     * Must be assigned before frames arrive; it is called only when a frame decodes.
     */
    lateinit var resultCallback: (String?) -> Unit

    override fun analyze(image: ImageProxy) {
        if (image.format != ImageFormat.YUV_420_888) {
            Log.e(TAG, "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }

        val luminanceSource = PlanarYUVLuminanceSource(
            extractYPlane(image),
            image.width, image.height,
            0, 0,
            image.width, image.height,
            false
        )
        // The luminance data is copied, so the frame can be released before decoding
        image.close()
        val binaryBitmap = BinaryBitmap(HybridBinarizer(luminanceSource))
        try {
            val result = reader.decode(binaryBitmap)
            resultCallback(result.text)
        } catch (e: Exception) {
            // No readable code in this frame: nothing is reported.
        }
    }

    private fun extractYPlane(proxy: ImageProxy): ByteArray {
        val plane = proxy.planes[0]
        val buffer = plane.buffer
        buffer.rewind()

        val bufferSize = buffer.remaining()
        if (yuvBuffer.size != bufferSize) {
            Log.w(TAG, "swap buffer since size ${yuvBuffer.size} != $bufferSize")
            yuvBuffer = ByteArray(bufferSize)
        }
        var offset = 0
        for (row in 0 until proxy.height) {
            buffer.get(yuvBuffer, offset, proxy.width)
            offset += proxy.width
            // Skips row padding: with width 640 and rowStride 768, after row 0 the position is 640
            // and moves to 640 - 640 + 768 = 768, the next row's start; min stops the final,
            // possibly shorter, row from pointing past the end.
            buffer.position(min(bufferSize, buffer.position() - proxy.width + plane.rowStride))
        }
        return yuvBuffer
    }

    companion object {
        private const val TAG = "BarcodeAnalyzer"
    }
}
