package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import android.content.Intent

import common.helper.core.AttachedHelper

/**
 * Same as LaunchPickerAction, but it also passes cameraExecutor as the card type.
 */
class LaunchPickerWithCardAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        AttachedHelper.runOnAttached(activity) {
            val intent = Intent(activity, PhotoPickerActivity::class.java)
                .putExtra("isagin", activity.maxPhotos)
                .putExtra("cardType", activity.cameraExecutor)
                .putExtra("contentType", activity.displayId)
                .putExtra("isSelectorqNumber", activity.selectorNumber)
            // Uses the same request code 700, so one result handler serves both launchers.
            activity.startActivityForResult(intent, 700)
        }
    }
}
