/*
 * Each tap on the lamp switches torch mode for camera "0" through the platform camera service, and
 * switches the lamp image and the glow view with it. The camera with id "0" is added to the shadow
 * manager before the screen is built. The second test removes that camera so one tap is refused,
 * then checks that the refusal left the screen off and the next tap still lights the torch.
 */
package com.app.home

import android.content.Context
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FlashlightActivityTest {

    @Test
    fun tapTurnsTorchOnAndSecondTapTurnsItOff() {
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Adds the camera before setup, so the screen can find it when it starts.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

        val activity = Robolectric.buildActivity(FlashlightActivity::class.java).setup().get()
        val lamp = activity.findViewById<ImageView>(R.id.iv_flash_light_bg)
        val sun = activity.findViewById<View>(R.id.iv_sun)

        lamp.performClick()
        assertTrue(shadowOf(manager).getTorchMode("0"))
        assertEquals(View.VISIBLE, sun.visibility)
        // createdFromResId shows which mipmap the lamp image was loaded from.
        assertEquals(R.mipmap.flash_light_on, shadowOf(lamp.drawable).createdFromResId)

        // 600 ms pass between taps, so any delayed work from the first tap has run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        lamp.performClick()
        assertFalse(shadowOf(manager).getTorchMode("0"))
        assertEquals(View.GONE, sun.visibility)
        assertEquals(R.mipmap.flash_light_off, shadowOf(lamp.drawable).createdFromResId)
    }

    @Test
    fun aTapTheCameraRefusesLeavesTheLampOffAndTheNextTapLightsIt() {
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val activity = Robolectric.buildActivity(FlashlightActivity::class.java).setup().get()
        val sun = activity.findViewById<View>(R.id.iv_sun)

        shadowOf(manager).removeCamera("0") // setTorchMode now throws IllegalArgumentException
        activity.findViewById<View>(R.id.iv_flash_light_bg).performClick()
        // The refused tap leaves the glow hidden.
        assertEquals(View.GONE, sun.visibility)

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // This tap must light the torch, so the failed tap must not have left the screen counting
        // the lamp as on.
        activity.findViewById<View>(R.id.iv_flash_light_bg).performClick()
        assertTrue(shadowOf(manager).getTorchMode("0"))
        assertEquals(View.VISIBLE, sun.visibility)
    }
}
