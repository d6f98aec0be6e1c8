/*
 * Deletes the photo at the ViewPager2's current page from photos, and at the same index from
 * cropPhotos and marketPhotos when they are long enough. It then refreshes the preview adapter.
 * When no photos remain it closes the activity. Otherwise it rewrites the page counter and reloads
 * the two thumbnail views. Nothing happens when photos is null.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.PhotoEditActivity

import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.dh.box.juneng.R

class RemovePhotoAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        val photosData = activity.photos ?: return
        // Only an in-range page index removes anything, so a stale currentItem leaves all lists
        // untouched.
        if (photosData.paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
            photosData.paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
            // Removing at the same position keeps the three lists aligned entry by entry.
            activity.cropPhotos?.let { cropData ->
                if (cropData.paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    cropData.paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
            }
            activity.marketPhotos?.let { marketData ->
                if (marketData.paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    marketData.paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
            }
            activity.previewAdapter.notifyDataSetChanged()
            // Removing the last photo ends the screen instead of showing an empty pager.
            if (photosData.paths!!.size == 0) {
                activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                activity.finish()
            } else {
                // For example, currentItem 0 with three paths left shows "1/3", and currentItem 2
                // shows "2/3".
                activity.findViewById<TextView>(R.id.tv_photo_number).text = "${if (activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem == 0) 1 else activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem}/${photosData.paths!!.size}"
                // i is a 1-based counter. The first path goes to iv_one and every later path to
                // iv_two, so iv_two receives the last path requested.
                var i = 0
                photosData.paths!!.forEach {
                    i++
                    if (i == 1) {
                        Glide.with(activity).load(photosData.paths!![i - 1]).into(activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        Glide.with(activity).load(photosData.paths!![i - 1]).into(activity.findViewById<ImageView>(R.id.iv_two))
                    }
                }
            }

        }
    }
}
