/*
 * When invoked, it calls the activity's startCamera with no checks beforehand.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

class RestartCameraAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.startCamera()
    }
}
