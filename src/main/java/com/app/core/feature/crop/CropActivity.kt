package com.app.core.feature.crop

import android.content.Intent
import android.view.View
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.core.util.io.file.FileUtils
import common.image.util.BitmapUtils
import common.utils.core.ToastUtil

/**
 * Crops the image the gallery hands over ("imageUri", a file path, for the tool "type") to the frame and saves the
 * part as a new PNG in the app's pictures folder; the saved path goes back as the result ("imageUri").
 */
class CropActivity : BaseActivity() {

    private var type = 1

    override fun getLayoutId(): Int = R.layout.activity_crop

    override fun initViews() {
        // Defaults to 1 when there is no "type" extra; the value is only handed back with the
        // result.
        type = intent.getIntExtra("type", 1)
        findViewById<CropView>(R.id.crop_view).setFilePath(intent.getStringExtra("imageUri"))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener { cropAndSave() }
    }

    private fun cropAndSave() {
        val cropped = findViewById<CropView>(R.id.crop_view).crop(findViewById<FrameOverlayView>(R.id.overlay_view).frameRect)
        val file = FileUtils.createImageFile(this, "${System.currentTimeMillis()}.png")
        // When the save fails, no toast is shown, no result is set and the screen stays open.
        if (BitmapUtils.saveBitmapToFile(cropped, file)) {
            ToastUtil.showToast(getString(R.string.crop_saved))
            // "imageUri" now holds the saved crop's path, not the path that was passed in.
            setResult(RESULT_OK, Intent().putExtra("type", type).putExtra("imageUri", file.absolutePath))
            finish()
        }
    }
}
