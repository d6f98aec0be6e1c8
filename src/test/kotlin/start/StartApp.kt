/*
 * Runs the app from its splash with native graphics and saves a PNG of each screen it reaches
 * under target/screens. Before the splash is built, it sets both key pairs, registers a camera and
 * starts the local server with the host setting pointed at it. Each activity that a click starts
 * is built by open from that intent and drawn by shoot. The numbered prefixes sort the files in
 * the order the walk takes.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import com.dh.box.juneng.R
import com.dh.box.juneng.ui.splash.SplashActivity
import com.zalrevia.dksekrgf.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import java.io.File
import java.util.concurrent.TimeUnit

/** The start command (see README, "Start"): runs the app from its splash and saves each screen it reaches. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Made at construction, relative to the working directory.
     */
    private val out = File("target/screens").apply { mkdirs() }

    private fun shoot(name: String, view: View) {
        // Idles first so layout and posted drawing work finish before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        // createBitmap rejects a zero size, so a view that has not been laid out (0 x 0) is drawn
        // into a 1 x 1 bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }

    /**
     * Builds the activity named by the intent with that same intent, so its extras reach it. A
     * missing class or a failing setup is printed and gives null, so the walk goes on.
     */
    private fun open(intent: Intent): Activity? = runCatching {
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }.onFailure { println("could not open ${intent.component}: $it") }.getOrNull()

    @Test
    fun start() {
        // Both key pairs are set so the key service stub hands them over. Unlike the test rule,
        // nothing clears them afterward.
        listOf("baidu", "zijie").forEach { System.setProperty("standin.$it.ak", "local-$it-ak"); System.setProperty("standin.$it.sk", "local-$it-sk") }
        // the device's camera (the flashlight's torch), as the host provides it
        val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        // Camera "0" is registered so the flashlight screen finds a camera.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val server = StandInServer().apply { start() }
        PreferenceStore.putString("api_host_override", server.baseUrl())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shoot("01_splash", splash.window.decorView)
        val dialog = ShadowDialog.getLatestDialog()
        shoot("02_consent", dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        shoot("03_splash_animation", splash.window.decorView)
        // 4 s covers the splash delay after agreeing, which the walk test bounds between 3 and 4
        // s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val home = open(shadowOf(splash).nextStartedActivity) as HomeActivity
        val tabs = listOf(R.id.ll_one to "home", R.id.ll_two to "tab2", R.id.ll_three to "tab3", R.id.ll_four to "tab4")
        for ((tab, name) in tabs) {
            home.findViewById<View>(tab).performClick()
            shoot("10_$name", home.window.decorView)
            // Takes the first visible fragment, so it relies on the tapped tab's fragment being
            // the only one visible.
            val fragment = home.supportFragmentManager.fragments.first { it.isVisible }.requireView()
            listOf(R.id.ctl_conversion_one, R.id.ctl_conversion_two, R.id.ctl_conversion_three,
                R.id.ctl_conversion_four, R.id.ctl_conversion_five, R.id.ctl_conversion_six).forEachIndexed { i, id ->
                fragment.findViewById<View>(id)?.performClick() ?: return@forEachIndexed
                val target = shadowOf(home).nextStartedActivity ?: return@forEachIndexed
                // File names use one-based tile numbers, for example
                // 20_tab2_tile2_ComicCameraActivity.
                open(target)?.let { shoot("20_${name}_tile${i + 1}_${it.javaClass.simpleName}", it.window.decorView) }
            }
        }
        home.findViewById<View>(R.id.iv_set).performClick()
        open(shadowOf(home).nextStartedActivity)?.let { shoot("30_settings", it.window.decorView) }
        server.stop()
    }
}
