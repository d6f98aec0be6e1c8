package com.dranevex.edit.ui.activity

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.app.feature.photo.edit.PhotoEditActivity
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import compressor.image.core.CompressListener
import common.image.util.BitmapUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Listener for one compressed photo of a batch; every callback in the batch shares the same
 * counter, and index picks the page slot.
 */
class CompressCallback(
    private val activity: PhotoEditActivity,
    private val content: String,
    private val index: Int,
    private val photo: Photo,
    private val counter: Ref.IntRef
) : CompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        // A null file ends here: nothing is saved and the counter is not raised, so the batch's
        // end is not reached through this photo.
        file ?: return
        val options = BitmapFactory.Options()
        // The rotation is read from the compressed file before decoding, so the saved bitmap is
        // turned upright by that many degrees.
        val degree = BitmapUtils.readPictureDegree(file.absolutePath)
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        if (degree != 0)
            bitmap = BitmapUtils.rotateBitmap(bitmap, degree)
        // If decoding fails, the bitmap is null and the counter and progress stay unchanged.
        if (bitmap != null) {
            activity.saveWatermarkedImage(bitmap, content, index)
            if (activity.contentType == 1) {
                // Two-page card types: show the page preview and rebuild the cropped photo set
                if (activity.cardType.contains("身份证") || activity.cardType
                        .contains("户口本(双拼)") || activity.cardType
                        .contains("卡证(双拼)")) {
                    // Index 0 fills the first page view; any other index fills the second.
                    if (index == 0) Glide.with(activity)
                        .load(activity.marketPhotos!!.paths!![index])
                        .into(activity.findViewById<ImageView>(R.id.iv_one))
                    else Glide.with(activity).load(activity.marketPhotos!!.paths!![index])
                        .into(activity.findViewById<ImageView>(R.id.iv_two))

                    // A fresh list, so the crop photo set does not share its path list with the
                    // market photos.
                    val newList = ArrayList<String>()
                    newList.addAll(activity.marketPhotos!!.paths!!)
                    activity.cropPhotos = Photo(
                            newList,
                            activity.marketPhotos!!.type,
                            activity.marketPhotos!!.title,
                            activity.cardType,
                            0,
                            activity.marketPhotos!!.creatTime
                    )
                    // The preview is refreshed once, only when the last index of the batch
                    // arrives.
                    if (index == photo.paths!!.size - 1) activity.runOnUiThread { refreshAdapter(activity) }
                }
            }
            // Raised on the callback thread before posting, so the UI block reads the count
            // including this photo.
            counter.element++
            activity.runOnUiThread {
                onLastPhotoLoaded(
                    activity,
                    counter,
                    photo
                )
            }
        }
    }

    companion object {
        private fun refreshAdapter(activity: PhotoEditActivity) {
            activity.previewAdapter
                .setNewInstance(activity.cropPhotos!!.paths)
        }

        /**
         * Dismissal keys on the counter reaching the size, so it waits for every photo of the batch,
         * whichever finishes last.
         */
        private fun onLastPhotoLoaded(
            activity: PhotoEditActivity,
            counter: Ref.IntRef,
            photo: Photo
        ) {
            activity.updateProgressDialog(counter.element)
            if (counter.element == photo.paths!!.size) {
                activity.progressDialog?.dismiss()
                activity.previewAdapter.setNewInstance(activity.marketPhotos!!.paths)
            }
        }
    }

    /** A photo that fails to compress keeps its unmarked path, but still counts towards the batch. */
    override fun onError(e: Throwable?) {
        counter.element++
        activity.runOnUiThread { onLastPhotoLoaded(activity, counter, photo) }
    }
}
