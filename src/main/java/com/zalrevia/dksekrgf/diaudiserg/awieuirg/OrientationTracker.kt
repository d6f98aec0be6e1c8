/*
 * Tracks how the device is held and keeps the capture use case's target rotation in step with it.
 * It acts only while imageCapture exists.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

import android.view.OrientationEventListener
import android.view.Surface

class OrientationTracker(private val activity: ComicCameraActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        // Unknown readings, such as when the device lies flat, leave the last rotation in place.
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Map the device orientation in degrees to a Surface rotation.
        val rotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }

        // The sectors are 90 degrees wide, centred on 0, 90, 180 and 270. For example, 100 degrees
        // gives ROTATION_270.
        activity.imageCapture?.targetRotation = rotation
    }
}
