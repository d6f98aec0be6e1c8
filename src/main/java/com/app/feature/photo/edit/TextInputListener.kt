/*
 * Passes the confirmed text to ApplyWatermarkAction through runOnActivity, so an empty
 * confirmation removes the watermark.
 */
package com.app.feature.photo.edit

import common.ext.core.runOnActivity
import app.ui.base.widget.dialog.InputDialog

/**
 * Listener: 对话框内容输入结束事件
 * Used by PhotoEditActivity.
 */
class TextInputListener(private val activity: PhotoEditActivity) : InputDialog.OnConfirmListener {

    override fun onConfirm(content: String) {
        // 添加文字水印
        runOnActivity(activity, ApplyWatermarkAction(content, activity))
    }
}
