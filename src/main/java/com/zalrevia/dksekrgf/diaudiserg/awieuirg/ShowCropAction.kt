/*
 * Sets the activity's cropVisible flag to true when invoked, nothing more.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.PhotoEditActivity

class ShowCropAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        activity.cropVisible = true
    }
}
