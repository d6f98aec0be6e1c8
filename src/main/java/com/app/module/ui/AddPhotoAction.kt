/*
 * Opens ComicCameraActivity for result with request code 600 when the activity's photo holds fewer
 * than 20 paths, passing its type and name; at 20 or more it only shows a toast.
 */
package com.app.module.ui

import android.content.Intent
import common.utils.core.ToastUtil
import com.tordalio.admseg.Photo
import com.app.feature.photo.edit.ComicCameraActivity

class AddPhotoAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        val photo: Photo = activity.photo!!
        if (photo.paths!!.size < 20) {
            val intent = Intent(activity, ComicCameraActivity::class.java)
            // With 17 paths present, the selector extra is 3, capping the total at 20.
            intent.putExtra("contentType", activity.docType)
                    .putExtra("isagin", 2)
                    .putExtra("isSelectorqNumber", 20 - activity.photo!!.paths!!.size)
                    .putExtra("cardType", activity.docTypeName)
            activity.startActivityForResult(intent, 600)
        } else {
            ToastUtil.show("当前已有20张图片，不可继续添加")
        }
    }

}
