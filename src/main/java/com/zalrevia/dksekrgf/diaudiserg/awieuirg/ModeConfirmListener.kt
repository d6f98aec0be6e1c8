/*
 * Acts on a dialog's confirm button according to a mode number. Mode 4 closes the screen. Every
 * other mode first resets the capture UI, then changes the layout, selects multi-shot, or shows a
 * toast.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import com.dh.box.juneng.R
import app.ui.dialog.ConfirmDialog
import common.utils.core.ToastUtil

class ModeConfirmListener(
    private val mode: Int,
    private val activity: ComicCameraActivity,
    private val index: Int
) : ConfirmDialog.ConfirmListener {
    override fun onConfirm() {
        if (mode == 4) {
            activity.finish()
        } else {
            activity.resetCaptureUi()
            // Mode 3 reaches its branch only in card mode (content type 1). Otherwise modes other than 0
            // only show a toast.
            if (mode == 0 || activity.contentType == 1) {
                // In card mode, modes 1 and 2 reach this point but match neither branch, so only
                // the reset runs.
                if (mode == 0) {
                    // The same index is used as both rotation and content type. For example, index
                    // 1 sets contentType to 1, and a later mode 3 then takes its branch.
                    activity.currentRotation = index
                    activity.contentType = index
                    activity.updateLayoutForMode(index)
                } else if (mode == 3) {
                    activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                    activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                }
            } else {
                // Reached for modes 1, 2 and 3 when contentType is not 1. Mode 1 shows the
                // single-shot text and the others show the multi-shot text.
                val modeName = if (mode == 1) "启用单张拍摄" else "启用多张拍摄"
                ToastUtil.showToast(modeName)
            }
        }
    }
}
