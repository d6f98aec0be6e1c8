/*
 * Turns the photo on the pager's current page. It decodes the file, applies its EXIF rotation,
 * rotates it a further -90 and saves the result as a new time-named PNG. That path replaces the
 * old one before the page is redrawn. Nothing happens when photos is null or empty.
 */
package com.app.feature.photo.edit

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.dh.box.juneng.R
import common.image.util.BitmapUtils
import common.core.util.io.file.FileUtils

class RotatePhotoAction(private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        //-------------图片旋转保存-------------
        if (activity.photos != null && activity.photos!!.paths!!.size > 0) {
            val opts: BitmapFactory.Options = BitmapFactory.Options()
            var bitmap = BitmapFactory.decodeFile(
                activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem],
                opts
            )
            //把数据获取到转为bitmap

            //-----------图片旋转-----------
            val exif =
                BitmapUtils.getExifRotation(activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
            // A zero EXIF value means no stored rotation, so the bitmap is kept as decoded.
            if (exif != 0) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, exif)
            }
            // decodeFile returns null for a file it cannot decode, and in that case rotating and
            // saving are skipped.
            if (bitmap != null) {
                bitmap = BitmapUtils.rotateAndRecycle(-90, bitmap)
            }
            if (bitmap != null) {
                val save = FileUtils.createImageFile(
                    activity,
                    System.currentTimeMillis().toString() + ".png"
                )

                //----------------图片保存----------------
                //获取要保存的目标文件bitmap
                //保存图片自定义路径
                val successfullySaved = BitmapUtils.saveBitmapToFile(bitmap, save)
                //成功保存图片
                if (successfullySaved) {
                    bitmap.recycle()
                    // Only the photos list is updated here, so marketPhotos and cropPhotos keep
                    // the earlier path, unlike after a crop.
                    activity.photos!!.apply {
                        paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = save.absolutePath
                    }
                    // 旋转完成后把旋转的索引下标章重置为当前的index
                    activity.previewAdapter.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
            }
        }
    }
}
