/*
 * Tests the feedback screen the way a user reaches it, from settings. feedback() builds
 * FeedbackActivity from the intent the settings row started, and send() fills the idea and phone
 * fields and taps commit. Each test then checks the toast, whether the screen finished, and what
 * the rule's server recorded.
 */
package com.app.ui.feedback

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server


    /** Opens feedback from the settings screen, as the user does. */
    private fun feedback(): Activity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rl_yjfk).performClick()
        // nextStartedActivity removes the intent that the settings row started, and the feedback
        // screen is built from it.
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    private fun Activity.send(idea: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(idea)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun feedbackIsSentToTheServerAndTheScreenSaysSo() {
        val activity = feedback()
        activity.send("界面很好用", "13800138000")
        // The screen finishes only after a successful submit, so this wait also covers the server
        // round trip.
        waitFor { activity.isFinishing }

        // Exactly one feedback entry was stored on the server's app.
        assertEquals(1, server.app.feedbackCount())
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyIdeaOrAWrongPhoneNumberIsRefused() {
        val activity = feedback()
        activity.send("  ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // 13800138000 (11 digits, starting with 13) passes in the first test. 12800138000 fails
        // because of its second digit and 1380013800 fails because it has only 10 digits, and each
        // gets the same toast.
        for (phone in listOf("12800138000", "1380013800")) {
            activity.send("界面很好用", phone)
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(activity.isFinishing)
        // None of the refused inputs sent a request or closed the screen.
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun contactServiceCopiesTheQqNumber() {
        val activity = feedback()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        // The copy button lives inside the contact dialog, so it is found through the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_qq).performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first clip item holds exactly the number shown for copying.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
