/*
 * Sends two printed-text photos from the camera's album pick into PhotoEditActivity. Completing
 * the edit runs text recognition against the rule's local server. The test waits for
 * OcrResultDialog and checks its pages, paging with kept edits, and copying. A second test opens
 * the dialog with an empty list and with null results, and checks that typed text can still be
 * copied.
 */
package com.app.feature.photo.edit

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.main.ui.dialog.OcrResultDialog
import com.pelnovia.bean.WordsResultBean
import com.dh.box.juneng.R
import com.tordalio.admseg.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import testing.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class OcrTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandInServerRule("baidu")

    /** A photo of printed text: black lines on white. */
    private fun printed(vararg lines: String) = File.createTempFile("page", ".jpg").also { file ->
        val image = BufferedImage(640, 100 + 70 * lines.size, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.PLAIN, 40)
            lines.forEachIndexed { i, line -> drawString(line, 40, 80 + 70 * i) }
        }
        ImageIO.write(image, "jpg", file)
    }.absolutePath

    private fun tap(view: View) {
        // Runs main-looper work posted in the next 600ms before the click, then runs what the
        // click posted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun twoPhotosOfTextGiveTwoPagesOfWords() {
        // The camera and image-read permissions are granted first, so the album button opens a
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 55)).setup().get()
        tap(camera.findViewById(R.id.album_button))
        val pick = shadowOf(camera).nextStartedActivity
        val pages = Photo(mutableListOf(printed("HELLO WORLD", "SECOND LINE"), printed("GOODBYE MOON")), "文字提取")
        // Result code 701 carries the Photo with both pages under "photos". The camera then starts
        // the editor, which is built from that intent.
        shadowOf(camera).receiveResult(pick, 701, Intent().putExtra("photos", pages))
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, shadowOf(camera).nextStartedActivity).setup().get()

        tap(editor.findViewById(R.id.ly_complte))
        // Polls for up to 20 seconds, idling the looper, until the dialog has a view.
        val end = System.currentTimeMillis() + 20000
        while (editor.ocrResultDialog?.view == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val dialog = editor.ocrResultDialog!!.requireView()
        val content = dialog.findViewById<EditText>(R.id.et_content)
        // A page's lines are joined with newlines, and the counter shows page 1 of 2.
        assertEquals("HELLO WORLD\nSECOND LINE", content.text.toString())
        assertEquals("1/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text)

        // no previous page on first show
        assertFalse(dialog.findViewById<View>(R.id.iv_back_photo).isEnabled)
        // The edit to page 1 must survive going to page 2 and back.
        content.setText("HELLO THERE")
        tap(dialog.findViewById(R.id.iv_next_photo))
        assertEquals("GOODBYE MOON", content.text.toString())
        tap(dialog.findViewById(R.id.iv_back_photo))
        assertEquals("HELLO THERE", content.text.toString())

        tap(dialog.findViewById(R.id.tv_copy))
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Copy puts the current page's edited text on the clipboard.
        assertEquals("HELLO THERE", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun noWordsOrNoResultsOpenAndTakeTyping() {
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, Intent(app, PhotoEditActivity::class.java)
            .putExtra("photos", Photo(mutableListOf(printed("HELLO")), "文字提取")).putExtra("contentType", 55)).setup().get()
        // Both an empty list and null must still open a dialog whose field takes typed text and
        // copies it.
        for (results in listOf(emptyList<WordsResultBean>(), null)) {
            val dialog = OcrResultDialog(editor, results)
            dialog.show(editor.supportFragmentManager)
            shadowOf(Looper.getMainLooper()).idle()
            val content = dialog.requireView().findViewById<EditText>(R.id.et_content)
            content.setText("TYPED")
            tap(dialog.requireView().findViewById(R.id.tv_copy))
            assertEquals("TYPED", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
            dialog.dismiss()
        }
    }
}
