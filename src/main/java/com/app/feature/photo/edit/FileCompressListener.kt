package com.app.feature.photo.edit

import java.io.File

import common.utils.core.ToastUtil

import app.feature.core.ocr.baidu.OcrAuth
import compressor.image.core.CompressListener

/**
 * ImageCompress: 圖片壓縮回調
 * Used by PhotoEditActivity.
 */
class FileCompressListener(private val activity: PhotoEditActivity) : CompressListener {

    override fun onStart() {
    }

    /**
     * A null file is ignored, so no upload starts and the loading dialog is not dismissed here.
     */
    override fun onSuccess(file: File?) {
        file?.let {
            OcrAuth.setup(activity, null, 1, ImageUploadCallback(it, activity))
        }
    }

    /**
     * A compression error closes the loading dialog and says the recognition failed.
     */
    override fun onError(e: Throwable?) {
        activity.progressDialog?.dismiss()
        ToastUtil.show("识别失败")
    }
}
