package com.zalrevia.dksekrgf

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.privacy.settings.AgreementSettings
import com.app.calc.history.CalculatorActivity
import com.app.calc.mortgage.LoanCalcActivity
import com.app.core.type.detail.TypeDetailActivity
import com.app.currency.CurrencyConvertActivity
import com.app.feature.photo.edit.ComicCameraActivity
import com.app.home.AnalogClockActivity
import com.app.home.BmiActivity
import com.app.home.FlashTextActivity
import com.app.home.FlashlightActivity
import com.app.home.HomeFragment
import com.app.home.PhotoCaptureActivity
import com.app.main.tool.ConvertActivity
import com.app.module.ui.TextCorrectActivity
import com.app.ui.convert.ListActivity
import com.app.ui.feedback.SettingsActivity
import com.dh.box.juneng.R
import com.dh.box.juneng.ui.splash.SplashActivity
import com.umeng.analytics.MobclickAgent
import com.zalrevia.dksekrgf.tax.TaxCalcActivity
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
import org.robolectric.shadows.ShadowLooper
import testing.StandInServerRule
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartWalkTest {

    /**
     * Before each test the server is started and the host setting is pointed at it. No key pair is
     * given, so no key properties are set.
     */
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * Advances the main looper's clock by the given seconds, running each task posted to fall due
     * within that time.
     */
    private fun later(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /**
     * Takes the oldest intent this activity started off the shadow's queue, or null when none is
     * left, so each call sees a new one.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    @Test
    fun firstStartAsksConsentThenGoesHomeSecondStartGoesStraightHomeLeavingEarlyOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polls for up to 5 s of real time, idling the main looper every 20 ms, because the
        // agreement link is fetched off the main thread and posted back. If it never arrives, the
        // loop ends at 5 s and the next line throws on null.
        val end = System.currentTimeMillis() + 5000
        while (PreferenceStore.getString("privacy_agreement") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(PreferenceStore.getString("privacy_agreement")!!.startsWith("http"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Tapping agree must set the consent flag and turn on the analytics crash catching before
        // any timer runs.
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertTrue(AgreementSettings.agreementStatus)
        assertTrue(MobclickAgent.catchUncaughtExceptions)
        // Worked timing: nothing has started 3 s after agreeing, but home has started by 4 s, so
        // the splash delay must lie in (3, 4] seconds.
        later(3)
        assertNull(splash.nextStarted())
        later(1)
        assertEquals(HomeActivity::class.java.name, splash.nextStarted().component!!.className)
        assertTrue(splash.isFinishing)

        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // ShadowDialog keeps every dialog shown in this test, so a count still at 1 means the
        // second start showed no new consent dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        later(4)
        assertEquals(HomeActivity::class.java.name, second.nextStarted().component!!.className)

        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash is destroyed before the delay passes, so it must cancel its pending hand-off:
        // 4 s later it has started nothing.
        left.pause().stop().destroy()
        later(4)
        assertNull(left.get().nextStarted())
    }

    @Test
    fun everyTabShowsItsTilesEachTileOpensItsScreenBackTwiceExitsRecreationKeepsOneHome() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // Taps a tab, then taps its tiles in order, pairing the i-th target with the i-th tile,
        // and checks the screen each tile opens. A null type skips the extra check.
        fun walk(tab: Int, fragment: () -> Fragment, vararg targets: Pair<Class<*>, Int?>) {
            home.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only the first targets.size tiles are tapped, for example three on the third tab.
            val tiles = listOf(R.id.ctl_conversion_one, R.id.ctl_conversion_two, R.id.ctl_conversion_three,
                R.id.ctl_conversion_four, R.id.ctl_conversion_five, R.id.ctl_conversion_six)
            // The fragment is read through the lambda each time, because the home activity may
            // create it only when its tab is first shown.
            assertTrue(fragment().isVisible)
            targets.forEachIndexed { i, (target, type) ->
                fragment().requireView().findViewById<View>(tiles[i]).performClick()
                val intent = home.nextStarted()
                assertEquals(target.name, intent.component!!.className)
                // Reads contentType, falling back to the type extra and then to -1. For example,
                // the third tile of the first tab must carry 22 in one of them.
                if (type != null) assertEquals(type, intent.getIntExtra("contentType", intent.getIntExtra("type", -1)))
            }
        }
        // the first tab as home opens, before any other tab is tapped (its own tab is already selected)
        walk(R.id.ll_one, { home.tabOneFragment }, ListActivity::class.java to null, ListActivity::class.java to null,
            ComicCameraActivity::class.java to 22, TypeDetailActivity::class.java to 12,
            ComicCameraActivity::class.java to 33, ComicCameraActivity::class.java to 44)
        walk(R.id.ll_two, { home.tabTwoFragment }, PhotoCaptureActivity::class.java to null,
            ComicCameraActivity::class.java to 55, TextCorrectActivity::class.java to null, ConvertActivity::class.java to null)
        walk(R.id.ll_three, { home.tabThreeFragment }, AnalogClockActivity::class.java to null,
            FlashlightActivity::class.java to null, FlashTextActivity::class.java to null)
        walk(R.id.ll_four, { home.tabFourFragment }, CurrencyConvertActivity::class.java to null, BmiActivity::class.java to null,
            CalculatorActivity::class.java to null, LoanCalcActivity::class.java to null, TaxCalcActivity::class.java to null)

        home.findViewById<View>(R.id.iv_set).performClick()
        assertEquals(SettingsActivity::class.java.name, home.nextStarted().component!!.className)

        // Recreation destroys the activity and builds a new one from its saved state, and
        // controller.get() now returns the new instance.
        controller.recreate()
        val restored = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails on zero or on more than one HomeFragment, so a restore that added a second
        // copy is caught.
        assertTrue(restored.supportFragmentManager.fragments.single { it is HomeFragment }.isVisible)
        assertEquals(1, restored.supportFragmentManager.fragments.count { it.isVisible })

        // The first back press must not finish the activity; only the second press does.
        restored.onBackPressed()
        assertFalse(restored.isFinishing)
        restored.onBackPressed()
        assertTrue(restored.isFinishing)
    }
}
