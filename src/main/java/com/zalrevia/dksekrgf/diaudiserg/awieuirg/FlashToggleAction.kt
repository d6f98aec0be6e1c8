package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

class FlashToggleAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        // The stored flash mode flips between ON (1) and OFF (2).
        if (activity.flashMode == 2) {
            activity.flashMode = 1
        } else {
            activity.flashMode = 2
        }
        // Nothing is applied to the camera while imageCapture is null.
        activity.imageCapture?.setFlashMode(activity.flashMode)
    }
}
