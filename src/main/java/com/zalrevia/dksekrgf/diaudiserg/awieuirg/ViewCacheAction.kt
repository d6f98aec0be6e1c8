/*
 * When invoked, it goes straight to the activity's viewCache method.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

class ViewCacheAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.viewCache()
    }
}
