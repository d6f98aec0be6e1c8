package com.zalrevia.dksekrgf.diaudiserg.awieuirg

class FlashToggleAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        // The stored flash value flips between 1 and 2, keyed on cameraUnbound.
        if (activity.cameraUnbound == 2) {
            activity.valueLightFlash = 1
        } else {
            activity.valueLightFlash = 2
        }
        // Nothing is applied to the camera while imageCapture is null.
        activity.imageCapture?.setFlashMode(activity.cameraUnbound)
    }
}
