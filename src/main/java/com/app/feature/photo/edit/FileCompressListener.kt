package com.app.feature.photo.edit

import java.io.File

import common.utils.core.ToastUtil

import app.feature.core.ocr.baidu.OcrAuth as ImageUploader
import compressor.image.core.CompressListener as 图片压缩监听器

/**
 * ImageCompress: 圖片壓縮回調
 * Companion Class of the PhotoEditActivity
 */
class FileCompressListener(private val activity: PhotoEditActivity) : 图片压缩监听器 {

    override fun onStart() {
    }

    /**
     * A null file is ignored, so no upload starts and the loading dialog is not dismissed here.
     */
    override fun onSuccess(file: File?) {
        file?.let {
            ImageUploader.setup(activity, null, 1, ImageUploadCallback(it, activity))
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
