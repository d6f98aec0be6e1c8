/*
 * For content types 33 and 44 only, shows a loading dialog and compresses the first selected photo
 * within the given width, height and size limits, handing the result to FileCompressListener.
 * Other content types do nothing.
 */
package com.app.feature.photo.edit

import app.ui.widget.dialog.popup.LoadingDialog
import compressor.image.core.Luban
import java.io.File

class PhotoUploadAction(private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        if (activity.contentType == 33 ||
            activity.contentType == 44
        ) {
            // The dialog is created once on the activity and reused on later calls.
            if (activity.progressDialog == null) {
                activity.progressDialog = LoadingDialog(activity)
            }
            activity.progressDialog!!.show(activity.supportFragmentManager)
            //压缩选中的原第一张图片
            Luban.load(
                activity, File(
                    activity.photos!!.paths!![0]
                )
            )
                .setMaxWidth(4096)
                .setMaxHeight(4096)
                .setMaxSize(4096)
                .launch(FileCompressListener(activity))
        }
    }
}
