package com.app.feature.photo.edit

import android.content.Intent
import app.feature.core.ocr.baidu.OcrAuth
import app.ui.widget.dialog.popup.LoadingDialog

/*
 * Buttons of PhotoEditActivity. Copy (text extraction) and the one-page turn of the long view do nothing
 * when tapped. Completing a text extraction (55) reads each
 * page's text and shows it; completing a watermark (22) hands the pages back to the camera screen, and completing
 * an edit hands them back to the saved document.
 */
class CopyAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {}
}

class ToLeftOneAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {}
}

class ListCompleteAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        // Edit mode and watermark (22) return here, before the text-extraction check, even when
        // contentType is 55.
        if (activity.isEdit || activity.contentType == 22) {
            // The watermarked pages when there are any, else the originals: back to the saved document (1009) when
            // editing one, else to the camera screen, which opens the save screen.
            activity.setResult(if (activity.isEdit) 1009 else 999, Intent().putExtra("photos", activity.marketPhotos ?: activity.photos))
            activity.finish()
            return
        }
        // Any content type other than 22 or 55 does nothing.
        if (activity.contentType != 55) return
        if (activity.progressDialog == null) {
            activity.progressDialog = LoadingDialog(activity)
        }
        activity.progressDialog!!.show(activity.supportFragmentManager)
        OcrAuth.setup(activity, null, 1, object : OcrAuth.StringCallback {
            // The dialog is not dismissed here; only the error path closes it.
            override fun onSuccess(info: String) {
                activity.readPages(info)
            }

            override fun onError(errorCode: String) {
                // The callback may arrive off the UI thread, so the dismissal is posted to it.
                activity.runOnUiThread { activity.progressDialog?.dismiss() }
            }
        })
    }
}
