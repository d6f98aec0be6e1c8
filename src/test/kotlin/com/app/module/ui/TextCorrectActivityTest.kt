/*
 * Tests the text-correction screen against the rule's server. correct() types into et_content and
 * taps tv_start_correct, after which the screen starts CorrectionActivity, shows a toast, or
 * refuses before sending anything. The checks read the started intent, the red spans and list rows
 * of the correction screen, the latest toast and dialog, and the request paths the server
 * recorded.
 */
package com.app.module.ui

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StandInServerRule
import testing.waitFor
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class TextCorrectActivityTest {

    @get:Rule
    val standIn = StandInServerRule("baidu")
    /**
     * A getter, so each test reaches the server the rule set up for that test.
     */
    private val server get() = standIn.server


    /**
     * Builds a new activity on every call, without an intent. The click runs at once, so a refusal
     * of blank input can be checked right after.
     */
    private fun correct(text: String) = Robolectric.buildActivity(TextCorrectActivity::class.java).setup().get().also {
        it.findViewById<EditText>(R.id.et_content).setText(text)
        it.findViewById<View>(R.id.tv_start_correct).performClick()
    }

    @Test
    fun misspellingsAreShownRedAndListedWithTheirOriginals() {
        val activity = correct("我们今天去公园完，天汽很好")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CorrectionActivity::class.java.name, intent.component!!.className)
        // By the time the correction screen is started, the loading dialog is already closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val correction = Robolectric.buildActivity(CorrectionActivity::class.java, intent).setup().get()
        val content = correction.findViewById<TextView>(R.id.tv_content).text as Spanned
        assertEquals("我们今天去公园玩，天气很好", content.toString())
        // Keeps only spans that are exactly red and maps each one to the text it covers: two
        // one-character spans, 玩 and 气.
        val red = content.getSpans(0, content.length, ForegroundColorSpan::class.java).filter { it.foregroundColor == Color.RED }
            .map { content.substring(content.getSpanStart(it), content.getSpanEnd(it)) }
        assertEquals(listOf("玩", "气"), red)
        val rows = correction.findViewById<RecyclerView>(R.id.ry_content)
        // A 1000×1000 measure and layout makes RecyclerView bind its rows as child views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 1000)
        val listed = (0 until rows.childCount).map { i ->
            rows.getChildAt(i).let { it.findViewById<TextView>(R.id.old_txt).text.toString() + ">" + it.findViewById<TextView>(R.id.new_txt).text }
        }
        // Each row reads old>new, in the order the mistakes appear in the text.
        assertEquals(listOf("完>玩", "汽>气"), listed)
    }

    @Test
    fun correctTextIsReportedAsNothingFound() {
        val activity = correct("今天天气很好")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        // When nothing is found, no screen is started, and the loading dialog is closed as well.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun emptyFieldIsRefusedWithoutARequest() {
        correct("   ")
        assertEquals("请输入需要纠错的内容", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // Blank input is refused before any request reaches the server.
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun wrongKeyPairShowsTheErrorAndClosesTheLoadingDialog() {
        // Stores a key pair before the screen starts so the token request uses it.
        PreferenceStore.putString("baidu_ak", "old-ak")
        PreferenceStore.putString("baidu_sk", "old-sk")
        val activity = correct("我们今天去公园完")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("401"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Only the token path was requested, so the correction call is never made after the token
        // step fails.
        assertEquals(listOf("/oauth/2.0/token"), server.received)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
