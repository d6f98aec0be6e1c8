/*
 * Rebuilds the preview once the watermark text is confirmed. Empty text clears marketPhotos and
 * shows photos that carry no watermark. Non-empty text copies photos into a new marketPhotos,
 * opens the loading dialog at progress 0 and hands the work to CompressAction on a new thread.
 * Both branches require activity.photos and its paths to be non-null.
 */
package com.app.feature.photo.edit

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import app.ui.widget.dialog.popup.LoadingDialog
import com.dranevex.edit.ui.activity.CompressAction
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Action: 根据输入的水印内容刷新预览图片，内容不为空时显示加载框并在后台线程处理图片
 * Used by PhotoEditActivity.
 */
class ApplyWatermarkAction(private val content: String, private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        // An empty confirmation removes the watermark, so marketPhotos goes back to null before
        // the preview is reset.
        if (content.isEmpty()) {
            activity.marketPhotos = null
            // Only content type 1 with one of the three listed card types rebuilds cropPhotos;
            // every other case shows the original paths.
            if (activity.contentType == 1
                && (activity.cardType.contains("身份证")
                        || activity.cardType.contains("户口本(双拼)")
                        || activity.cardType.contains("卡证(双拼)"))
            ) {
                // The paths are copied into a new list, so cropPhotos never shares a list with
                // photos.
                val urlArray = ArrayList<String>()
                urlArray.addAll(activity.photos!!.paths!!)
                activity.cropPhotos = Photo(
                    urlArray,
                    activity.photos!!.type,
                    activity.photos!!.title,
                    activity.cardType,
                    0,
                    activity.photos!!.creatTime
                )
                // Index 0 loads into iv_one and every later index into iv_two, so with three paths
                // the third image replaces the second in iv_two.
                for (i in activity.cropPhotos!!.paths!!.indices) {
                    if (i == 0) {
                        Glide.with(activity).load(activity.cropPhotos!!.paths!![i])
                            .into(activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        Glide.with(activity).load(activity.cropPhotos!!.paths!![i])
                            .into(activity.findViewById<ImageView>(R.id.iv_two))
                    }
                }
                activity.previewAdapter.setNewInstance(activity.cropPhotos!!.paths)
            } else {
                activity.previewAdapter.setNewInstance(activity.photos!!.paths)
            }
        } else {
            // A fresh list keeps marketPhotos' paths separate from photos.paths while the
            // background thread works on them.
            val urlArray = ArrayList<String>()
            urlArray.addAll(activity.photos!!.paths!!)
            activity.marketPhotos = Photo(
                urlArray,
                activity.photos!!.type,
                activity.photos!!.title,
                activity.cardType,
                0,
                activity.photos!!.creatTime
            )
            val marketPhoto = activity.marketPhotos
            if (marketPhoto != null) {
                // The dialog is created only once and is reused on later confirmations.
                if (activity.progressDialog == null) activity.progressDialog = LoadingDialog(activity)
                activity.progressDialog!!.showIn(activity.supportFragmentManager)
                // Progress is reset before the thread starts, and CompressAction also gets its own
                // counter starting at 0.
                activity.updateProgressDialog(0)

                // 在后台线程处理水印图片
                thread(block = CompressAction(marketPhoto, activity, content, Ref.IntRef().apply { element = 0 }))
            }
        }
    }
}
