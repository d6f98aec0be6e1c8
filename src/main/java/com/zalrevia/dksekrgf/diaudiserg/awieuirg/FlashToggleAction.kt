/*
 * Flips the activity's stored flash mode and then applies it to the capture use case, if one
 * exists.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

import androidx.camera.core.ImageCapture

class FlashToggleAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        // The stored flash mode flips between ON and OFF.
        if (activity.flashMode == ImageCapture.FLASH_MODE_OFF) {
            activity.flashMode = ImageCapture.FLASH_MODE_ON
        } else {
            // Any mode other than OFF, such as AUTO, ends up OFF.
            activity.flashMode = ImageCapture.FLASH_MODE_OFF
        }
        activity.imageCapture?.setFlashMode(activity.flashMode)
    }
}
