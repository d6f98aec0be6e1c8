/*
 * Starts one compression job for each path of the photo, and each job reports to its own
 * CompressCallback. The callback carries that path's index and the shared counter, so the
 * callbacks can tell when the whole batch is done.
 */
package com.dranevex.edit.ui.activity

import com.app.feature.photo.edit.PhotoEditActivity
import com.tordalio.admseg.Photo
import compressor.image.core.Luban
import java.io.File
import kotlin.jvm.internal.Ref

class CompressAction(
    private val photo: Photo,
    private val activity: PhotoEditActivity,
    private val content: String,
    private val counter: Ref.IntRef
) :
    () -> Unit {
    override fun invoke() {
        // The paths must be non-null; an empty list launches nothing, so no callback ever raises
        // the counter.
        for (i in 0 until photo.paths!!.size) {
            Luban.with(
                activity,
                File(photo.paths!![i])
            ).apply {
                setMaxWidth(4096)
                setMaxHeight(4096)
                setMaxSize(4096)
            }.launch(
                CompressCallback(
                activity,
                content,
                i,
                photo,
                counter
            )
            )
        }
    }
}
