/*
 * Reads four fields from the activity when invoked and builds the picker intent from them inside
 * runOnAttached.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity
import com.app.feature.photo.edit.PhotoPickerActivity

import android.content.Intent

import common.ext.core.runOnAttached

/**
 * Same as LaunchPickerAction, but it also passes the card type.
 */
class LaunchPickerWithCardAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        runOnAttached(activity) {
            // Extras are looked up by exact key, so keys such as isagin and isSelectorqNumber must
            // keep their spelling. The order of these calls has no effect.
            val intent = Intent(activity, PhotoPickerActivity::class.java)
                .putExtra("isagin", activity.isAgain)
                .putExtra("cardType", activity.cardType)
                .putExtra("contentType", activity.contentType)
                .putExtra("isSelectorqNumber", activity.selectorNumber)
            // The request code alone can't tell this launch from the one in LaunchPickerAction.
            activity.startActivityForResult(intent, 700)
        }
    }
}
