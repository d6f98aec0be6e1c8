/*
 * Checks the image format converter. A picked PNG opens a format dialog, and confirming a target
 * writes a new file into the app's external Pictures folder and shows its path in tv_result. JPG
 * output must start with the JPEG marker. BMP output must be a complete file laid out byte for
 * byte. HEIC must be refused with a message, and no file is written.
 */
package com.app.main.tool

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.feature.core.dialog.format.FormatDialog
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConvertActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test drives a freshly set-up screen.
     */
    private val activity = Robolectric.buildActivity(ConvertActivity::class.java).setup().get()

    /** Picks a PNG written here and returns the format dialog the screen opens for it. */
    private fun pickPng(): FormatDialog {
        // A solid red 5x3 image is small enough that the BMP bytes can be checked exactly.
        val png = File(activity.cacheDir, "picked.png")
        val image = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        png.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<View>(R.id.tv_pick).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Returns the file's URI with RESULT_OK, as the system picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        return ShadowDialog.getLatestDialog() as FormatDialog
    }

    private fun FormatDialog.choose(button: Int) {
        findViewById<View>(button).performClick()
        findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun pngConvertedToJpgIsWrittenAsJpeg() {
        val dialog = pickPng()
        // The source's own format is hidden from the choices.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.rb_png).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.rb_jpg).visibility)

        dialog.choose(R.id.rb_jpg)

        val out = File(activity.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.parentFile)
        // A JPEG file starts with the bytes 0xFF 0xD8 0xFF.
        assertEquals(listOf(0xFF, 0xD8, 0xFF), out.readBytes().take(3).map { it.toInt() and 0xFF })
    }

    @Test
    fun bmpIsWrittenByHandAndHeicIsRefused() {
        pickPng().choose(R.id.rb_bmp)
        val bmp = File(activity.findViewById<TextView>(R.id.tv_result).text.toString()).readBytes()
        assertEquals("BM", String(bmp, 0, 2))
        // The file is a 54-byte header plus 3 rows. Each row of 5 pixels is 15 bytes, padded to 16
        // to reach a multiple of 4, so the size is 54 + 48 = 102.
        assertEquals(54 + 16 * 3, bmp.size)
        // BMP stores pixels as blue, green, red, so a red pixel reads 0, 0, 0xFF.
        assertEquals(listOf(0, 0, 0xFF), bmp.slice(54..56).map { it.toInt() and 0xFF })

        pickPng().choose(R.id.rb_heic)
        assertEquals("无法写出 HEIC 格式", activity.findViewById<TextView>(R.id.tv_result).text.toString())
        // Only the BMP from the first pick is in the folder. The HEIC choice wrote nothing there.
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.size)
    }
}
