package com.zalrevia.dksekrgf.diaudiserg.awieuirg

/**
 * Shows the crop view.
 */
class ShowCropAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        activity.setCropVisible(true)
    }
}
