/*
 * Crops the image in the crop view to the overlay's frame rectangle and saves it as a new PNG
 * named from the current time. When the save succeeds, the bitmap is recycled and the new path
 * replaces the entry at the pager's current index in each path list that exists. That preview page
 * is then redrawn. The crop flag on the activity is cleared in every case.
 */
package com.app.feature.photo.edit

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.dh.box.juneng.R
import common.image.util.BitmapUtils
import common.core.util.io.file.FileUtils

class CropSaveAction(private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        //-------------图片裁剪保存-------------
        val cropRect = activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect //切割剪裁区域
        val cropped = activity.findViewById<CropView>(R.id.crop_view).crop(cropRect) //裁切图片
        val save = FileUtils.createImageFile(
            activity,
            System.currentTimeMillis().toString() + ".png"
        ) //获取要保存图片路径
        val successfullySaved = BitmapUtils.saveBitmapToFile(cropped, save) //保存图片自定义路径
        //成功保存图片
        if (successfullySaved) {
            cropped.recycle()
            // Update the market and crop lists too, at the same pager index, so every list, the
            // one the pager shows included, points to the cropped file.
            activity.marketPhotos?.apply {
                paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = save.absolutePath
            }
            activity.cropPhotos?.apply {
                paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = save.absolutePath
            }
            // Unlike the market and crop lists, which are simply skipped when absent, photos must
            // be non-null here or this line throws.
            activity.photos!!.apply {
                paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = save.absolutePath
            }
            activity.previewAdapter.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        // This runs even when saving failed.
        activity.cropVisible = false
    }
}
