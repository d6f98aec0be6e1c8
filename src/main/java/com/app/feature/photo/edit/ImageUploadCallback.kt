/*
 * Handles the token result for one compressed file. On success it reads the file and
 * Base64-encodes it without line breaks. It then sends the image, with baike_num "1", through the
 * view model call picked by contentType. On failure it closes the dialog on the UI thread and
 * shows the error code.
 */
package com.app.feature.photo.edit

import android.util.Base64
import java.io.File
import java.util.HashMap

import app.feature.core.ocr.baidu.OcrAuth
import common.utils.core.ToastUtil
import common.core.util.io.file.FileUtils

/**
 * ImageUpload: 图片上传回调，成功后将图片编码为Base64并按类型请求接口
 * Used by PhotoEditActivity.
 */
class ImageUploadCallback(private val file: File, private val activity: PhotoEditActivity): OcrAuth.StringCallback {

    override fun onError(code: String) {
        activity.runOnUiThread {
            activity.progressDialog?.dismiss()
            ToastUtil.show("识别失败：$code")
        }
    }

    /**
     * The access token comes from OcrAuth, and the request body carries the local file itself as
     * Base64.
     */
    override fun onSuccess(token: String) {
        try {
            val compressedImage = file.absolutePath
                .let { FileUtils.readFileBytes(it) }
                .let { Base64.encode(it, Base64.NO_WRAP) }
                .let { String(it, Charsets.UTF_8) }
            val map = HashMap<String, String>()
            map["image"] = compressedImage
            map["baike_num"] = "1"
            // 服务器API类型
            if (token.isNotEmpty()) when(activity.contentType) {
                33 -> activity.viewModel.ingredientIdenty(token, map)
                44 -> activity.viewModel.animalIdenty(token, map)
            }
        } catch (e: Exception) {
            // A read or encoding failure only logs and closes the dialog, with no toast.
            e.printStackTrace()
            activity.runOnUiThread { activity.progressDialog?.dismiss() }
        }
    }
}
