/*
 * Drives the CameraX capture screen. The zoom slider sets the bound camera's zoom ratio, and the
 * shutter saves one photo into a folder named after the app under public Pictures, then finishes
 * the screen. The second test shows that the shutter does nothing before the camera is bound.
 */
package com.app.home

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.camera.core.Camera
import com.dh.box.juneng.R
import com.views.widget.ProgressSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoCaptureActivityTest {

    @Test
    fun zoomThenCaptureSavesAPhotoInThePicturesFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(PhotoCaptureActivity::class.java).setup().get()
        val zoom = activity.findViewById<ProgressSlider>(R.id.seekbar_scale)
        assertEquals(80, zoom.max)
        // Reads the private camera field by reflection. Setup must have bound a camera for the
        // field to be set.
        val camera = PhotoCaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(activity) as Camera
        zoom.progress = 25
        // Progress 25 gives ratio 2.5, which is progress divided by 10.
        assertEquals(2.5f, camera.cameraInfo.zoomState.value!!.zoomRatio, 0.01f)
        zoom.progress = 5
        // Progress 5 would be 0.5 by that rule, but the test expects 1.0.
        assertEquals(1f, camera.cameraInfo.zoomState.value!!.zoomRatio, 0.01f)

        activity.findViewById<View>(R.id.take_photo_button).performClick()
        // Waits up to 100 rounds of 20 ms for the save to finish the screen, idling the main
        // looper each round. Once the screen is finishing, the remaining rounds do nothing.
        repeat(100) {
            if (!activity.isFinishing) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertTrue(activity.isFinishing)
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name))
        // Exactly one file must be in the folder, and it must be the file that savedUri names.
        val photo = folder.listFiles()!!.single()
        assertEquals(activity.savedUri!!.path, photo.path)
        assertTrue(photo.length() > 0)
    }

    @Test
    fun shutterBeforeTheCameraIsBoundTakesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Only create() runs, without start and resume, so the camera is not bound yet.
        val activity = Robolectric.buildActivity(PhotoCaptureActivity::class.java).create().get()
        activity.findViewById<View>(R.id.take_photo_button).performClick()
        assertFalse(activity.isFinishing)
    }
}
