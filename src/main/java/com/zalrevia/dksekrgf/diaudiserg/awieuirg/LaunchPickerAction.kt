/*
 * Opens the photo picker for a result when invoked. It passes the activity's repeat flag,
 * selection number and content type as intent extras.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity
import com.app.feature.photo.edit.PhotoPickerActivity

import android.content.Intent
import common.ext.core.runOnAttached

class LaunchPickerAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        runOnAttached(activity) {
            val intent = Intent(activity, PhotoPickerActivity::class.java)
                .putExtra("isagin", activity.isAgain)
                .putExtra("isSelectorqNumber", activity.selectorNumber)
                .putExtra("contentType", activity.contentType)
            // Results from this screen return to the activity under request code 700, the same
            // code that LaunchPickerWithCardAction uses.
            activity.startActivityForResult(intent, 700)
        }
    }
}
