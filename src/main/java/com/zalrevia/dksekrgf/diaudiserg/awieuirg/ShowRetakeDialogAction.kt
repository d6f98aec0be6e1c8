/*
 * Asks for confirmation before retaking the current photo. One ConfirmDialog is kept in
 * activity.retakeDialog and reused across calls. On confirm, the photo at the pager's current
 * position is deleted when photos exists, and ComicCameraActivity is started for a result.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity
import com.app.feature.photo.edit.PhotoEditActivity

import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import com.dh.box.juneng.R

import app.ui.dialog.ConfirmDialog

class ShowRetakeDialogAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        if (activity.retakeDialog == null) activity.retakeDialog = ConfirmDialog(
                activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
        )
        // The listener is set again on every invocation, replacing the previous one on the shared
        // dialog.
        activity.retakeDialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener { override fun onConfirm() {
            if (activity.photos != null) {
                activity.deletePhoto(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
            }
            val retakeIntent = Intent(activity, ComicCameraActivity::class.java)
                    .putExtra("contentType", activity.contentType)
                    .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
                    .putExtra("cardType", activity.cardType)
            // The result comes back to the activity's onActivityResult with request code 600.
            activity.startActivityForResult(retakeIntent, 600)
        } })

        // The title and tip texts are set after show on each call.
        activity.retakeDialog!!.run {
            show()
            setTitleText("重拍替换")
            setTipText("重拍替换将删除当前图片，确定重拍吗？")
        }
    }
}
