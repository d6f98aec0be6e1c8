package com.zalrevia.dksekrgf.diaudiserg.awieuirg

class RestartCameraAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.restartCamera()
    }
}
