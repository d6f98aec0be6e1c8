/*
 * Copies the cropped photo paths into the activity's marketPhotos when it is present, otherwise
 * into photos, then loads the first path into iv_one and the second into iv_two with Glide and
 * shows the preview layout. Instances are zero-argument functions that read and write the
 * PhotoEditActivity's shared photo holders. cropPhotos and its paths must be non-null and hold at
 * least one entry, or the index 0 access throws.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.PhotoEditActivity

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dh.box.juneng.R

class RefreshImagesAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        if (activity.marketPhotos != null) {
            // A new list is built so the target holder does not share the same list object as
            // cropPhotos.
            val paths = java.util.ArrayList<String>()
            paths.addAll(activity.cropPhotos!!.paths!!)
            activity.marketPhotos!!.paths = paths
            Glide.with(activity).load(activity.marketPhotos!!.paths!![0]).into(activity.findViewById<ImageView>(R.id.iv_one))
            // With a single cropped path, iv_two is hidden and nothing here makes it visible
            // again.
            if (activity.marketPhotos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.marketPhotos!!.paths!![1]).into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        } else {
            // The same steps as above, but writing into photos.
            val paths = java.util.ArrayList<String>()
            paths.addAll(activity.cropPhotos!!.paths!!)
            activity.photos!!.paths = paths
            Glide.with(activity).load(activity.photos!!.paths!![0]).into(activity.findViewById<ImageView>(R.id.iv_one))
            if (activity.photos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.photos!!.paths!![1]).into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        }
        activity.showPreviewLayout()
    }
}
