/*
 * When invoked, it asks the activity to switch to capture mode 2.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

class MultiModeAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchCaptureMode(2)
    }
}
