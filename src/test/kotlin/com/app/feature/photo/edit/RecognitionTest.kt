/*
 * Checks the recognize step. A photo shot in a given mode goes through the editor's verify button
 * to the result screen, with the rule in standIn active for every test. Fruit mode 33 and animal
 * mode 44 each expect a named first item with a positive score. Saving from the result screen must
 * add one database row of that mode. A changed key pair must end with no next screen, the loading
 * dialog closed and a failure toast.
 */
package com.app.feature.photo.edit

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dh.box.juneng.R
import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.IdentifyResult
import com.tordalio.admseg.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.StandInServerRule
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecognitionTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandInServerRule("baidu")

    @Before
    fun setUp() {
        // CAMERA is granted up front, so the shutter shoots instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun tap(view: View) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), idling the main looper each round. On
     * timeout it returns quietly, so the asserts that follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Takes a photo in [mode], taps 立即识别 in the editor: the editor and what it started next. */
    private fun recognise(mode: Int): Pair<PhotoEditActivity, Intent?> {
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent(app, ComicCameraActivity::class.java).putExtra("contentType", mode)).setup().get()
        tap(camera.findViewById(R.id.take_photo_button))
        var edit: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first one seen is kept in
        // edit.
        waitFor { shadowOf(camera).nextStartedActivity?.also { edit = it } != null }
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, edit).setup().get()
        tap(editor.findViewById<TextView>(R.id.tv_immediate_verification))
        var next: Intent? = null
        // Stops on either outcome: a started screen on success, or a progress dialog that exists
        // and has closed on failure.
        waitFor { shadowOf(editor).nextStartedActivity?.also { next = it } != null || editor.progressDialog?.isShowing == false }
        return editor to next
    }

    @Test
    fun fruitPhotoIsNamedAndSaveAddsARecord() {
        val (editor, result) = recognise(33)
        assertEquals(ResultActivity::class.java.name, result!!.component!!.className)
        val item = result.getParcelableExtra<IdentifyResult>("dishData")!!.result[0]
        assertTrue(item.name!!.isNotEmpty() && item.probability!!.toDouble() > 0)
        val screen = Robolectric.buildActivity(ResultActivity::class.java, result).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tv_photo_result_message).text.contains(item.name!!))

        // Counts the rows first, so the check below needs exactly one new row whatever rows
        // earlier tests left.
        val before = runBlocking { AppDatabase.getInstance().fileDao().getAll() }.size
        tap(screen.findViewById(R.id.tv_right))
        // Hands the result screen's result code back to the editor; the wait below polls until the
        // saved row appears.
        shadowOf(editor).receiveResult(result, shadowOf(screen).resultCode, null)
        waitFor { runBlocking { AppDatabase.getInstance().fileDao().getAll() }.size > before }
        val rows = runBlocking { AppDatabase.getInstance().fileDao().getAll() }
        assertEquals(before + 1, rows.size)
        // The new row carries the mode, 33.
        assertEquals(33, rows.last().type)
    }

    @Test
    fun animalPhotoIsNamedWithAScore() {
        val (_, result) = recognise(44)
        // The mode comes back in typeResult alongside the animal result.
        assertEquals(44, result!!.getIntExtra("typeResult", 0))
        val item = result.getParcelableExtra<AnimalResult>("dishData")!!.result[0]
        assertTrue(item.name.isNotEmpty() && item.score.toDouble() > 0)
        val screen = Robolectric.buildActivity(ResultActivity::class.java, result).setup().get()
        // For animals, the message is exactly the description text.
        assertEquals(item.baike_info!!.description, screen.findViewById<TextView>(R.id.tv_photo_result_message).text.toString())
    }

    @Test
    fun aRefusedKeyPairClosesTheLoadingDialogWithAnError() {
        // Overwrites the stored key pair before the shot, so the recognition call is refused.
        PreferenceStore.putString("baidu_ak", "wrong-ak")
        PreferenceStore.putString("baidu_sk", "wrong-sk")
        val (editor, result) = recognise(33)
        assertEquals(null, result)
        assertFalse(editor.progressDialog!!.isShowing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("识别失败"))
    }
}
