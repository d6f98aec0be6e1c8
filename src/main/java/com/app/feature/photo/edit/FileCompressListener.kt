package com.app.feature.photo.edit

import java.io.File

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
     * Compression errors are ignored, so any loading dialog shown for this work stays open.
     */
    override fun onError(e: Throwable?) {
    }
}
