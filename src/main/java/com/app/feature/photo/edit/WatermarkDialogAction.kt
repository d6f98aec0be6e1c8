/*
 * Opens the watermark input dialog, creating it only once. Each opening attaches a new
 * TextInputListener before showing it.
 */
package com.app.feature.photo.edit

import app.ui.base.widget.dialog.InputDialog

/**
 * Action: 打开水印编辑对话框
 * Used by PhotoEditActivity.
 */
class WatermarkDialogAction(private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        if (activity.watermarkDialog == null) {
            activity.watermarkDialog = InputDialog(activity,"添加水印", "请输入30字以下水印内容")
        }
        // 弹出输入对话框
        activity.watermarkDialog!!.setListener(TextInputListener(activity))
        activity.watermarkDialog!!.show()
    }
}
