/*
 * Tests the settings screen row by row. A row tap is followed by building the activity it started
 * (opened), and dialog buttons are tapped through the latest dialog. State is read back from
 * PreferenceStore, AgreementSettings and AgreementManager. In the update test, the version set on
 * the server's app decides the answer.
 */
package com.app.ui.feedback

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.privacy.settings.AgreementSettings
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.wkajsdksrg.KDSJKGRDDX
import core.agreement.manager.AgreementManager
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
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server


    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * A plain click with no looper idling, so delayed work needs an explicit idleFor, as in the
     * last three tests.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Takes the next started intent off the queue and builds that activity from it.
     */
    private fun <T : Activity> opened(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get()

    @Test
    fun eachAgreementRowShowsItsStoredAddress() {
        val activity = settings()
        // Each row's address is stored under its key just before the tap, so the page must load
        // the address current at that moment and show the row's title.
        for ((row, key, title) in listOf(
            Triple(R.id.rl_ys, "user_agreement", "用户协议"), Triple(R.id.rl_invite1, "privacy_agreement", "隐私政策"),
            Triple(R.id.rl_sdk, "sdk_list_agreement", "第三方SDK列表"), Triple(R.id.rl_detailed, "detailed_list_agreement", "收集个人信息明示清单")
        )) {
            PreferenceStore.putString(key, "https://h5.vendor.example/$key.html")
            activity.tap(row)
            val page = opened(activity, KDSJKGRDDX::class.java)
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
            // The WebView shadow records the last URL passed to it.
            assertEquals("https://h5.vendor.example/$key.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun aboutShowsTheAppsNameAndVersion() {
        val activity = settings()
        activity.tap(R.id.rl_gywm)
        val about = opened(activity, AboutActivity::class.java)
        assertEquals("万能工具箱", about.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("V 1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun aNewerVersionOffersItsDownloadAndTheSameOneIsTheLatest() {
        val activity = settings()
        // A server version above the app's own 1.0.0 makes the check show a dialog naming the new
        // version.
        server.app.setVersion("1.2.0")
        activity.tap(R.id.rl_update1)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("发现新版本 V1.2.0", (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)).text.toString())
        tapInDialog(R.id.tv_confirm)
        val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Confirming queues exactly one DownloadManager request.
        assertEquals(1, shadowOf(downloads).requestCount)

        server.app.setVersion("1.0.0")
        // Lets 600 ms of main-thread time pass before the second update tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.tap(R.id.rl_update1)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // When the server version equals the app's, the check answers with a toast instead of a
        // dialog.
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theToggleKeepsItsStateWhenSettingsOpensAgain() {
        // A second, new settings instance shows the toggle selected, so the state comes from
        // storage and not from the first instance.
        settings().tap(R.id.iv_check)
        assertTrue(settings().findViewById<View>(R.id.iv_check).isSelected)
        assertTrue(AgreementManager.getInstance().getAgreementStatus())
    }

    @Test
    fun cancellingTheAccountSignsOutAndEndsTheApp() {
        // Sets up a signed-in user with a token and given consent, so the test can see all three
        // cleared.
        PreferenceStore.put("is_login", true)
        PreferenceStore.put("login_token", "t0k3n")
        AgreementSettings.setAgreementStatus(true)
        val activity = settings()
        activity.tap(R.id.rl_delete)
        // The first tv_sure opens a second confirmation dialog; tapping tv_sure in that dialog
        // cancels the account.
        tapInDialog(R.id.tv_sure)
        assertEquals("确认注销", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        tapInDialog(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // After the 3 seconds the toast announces, the login flag, the token and the consent are
        // cleared and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertFalse(PreferenceStore.getBoolean("is_login"))
        assertEquals("", PreferenceStore.getString("login_token"))
        assertFalse(AgreementSettings.agreementStatus)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun revokingTheAgreementClearsTheConsentAndEndsTheApp() {
        AgreementSettings.setAgreementStatus(true)
        AgreementManager.getInstance().setAgreementStatus(true)
        // Built before settings, so the test can check that revoking also finishes a screen that
        // was already open.
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val activity = settings()
        activity.tap(R.id.rl_delete_user)
        tapInDialog(R.id.tv_confirm)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertFalse(AgreementSettings.agreementStatus)
        assertFalse(AgreementManager.getInstance().getAgreementStatus())
        // Both the settings screen and the earlier about screen end after the 3-second delay.
        assertTrue(activity.isFinishing && about.isFinishing)
    }
}
