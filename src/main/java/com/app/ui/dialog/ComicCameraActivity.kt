/*
 * Runs a back-camera screen that sends a captured or album-picked photo, with the chosen source
 * and target languages, to PhotoTranslateActivity. initView reads the translation type from the
 * intent, starts the camera through initCamera and wires the back, grid, flash, album, shutter and
 * language controls. Camera setup is asynchronous: bindCamera requests the ProcessCameraProvider,
 * and setupCamera runs on the main thread once it arrives. setupCamera builds the preview, capture
 * and analysis use cases and binds them to this activity's lifecycle. onPause unbinds and flags a
 * rebind that onResume carries out, and the single-thread cameraExecutor runs frame analysis and
 * capture callbacks until onDestroy shuts it down.
 */
package com.app.ui.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.dh.box.juneng.R
import com.google.common.util.concurrent.ListenableFuture
import com.gyf.immersionbar.ImmersionBar
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.StatusBarHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import core.permission.util.PermissionHelper
import common.storage.file.helper.FileHelper

class ComicCameraActivity : BaseActivity() {
    /**
     * Created in initCamera and shut down in onDestroy. Analysis frames and capture callbacks run
     * on it, so any use before initCamera throws for an uninitialised lateinit property.
     */
    lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Set true by bindCamera as soon as the provider is requested, before setupCamera has
     * finished. The shutter button checks it to choose between capturing and binding.
     */
    private var cameraBound: Boolean = false
    /**
     * Set in onPause only when a provider has already been obtained, so onResume rebinds only
     * after an actual unbind.
     */
    private var pendingRebind: Boolean = false

    private var translationDialog: LanguagePickerDialog? = null
    /**
     * Read from the translation_type extra. Values 1 to 4 pick preset languages in
     * setLanguagesByType, and any other value keeps the defaults below.
     */
    private var translationType: Int = 0
    /**
     * Language codes and display labels are forwarded as extras to PhotoTranslateActivity. They
     * start as automatic source and English target and change through the type preset or the
     * language dialog.
     */
    private var fromLang: String = "auto"
    private var toLang: String = "en"
    private var fromLangText: String = "自动检测"
    private var toLangText: String = "英语"

    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }

    override fun initData() {

    }

    /**
     * Each assignment, including the initial one in initCamera, swaps the flash icon: the lit
     * image for FLASH_MODE_ON and the plain image for any other mode. setupCamera copies the value
     * into every newly built ImageCapture.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.iv_camera_light2 else R.mipmap.iv_camera_light
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        // 接收传入的翻译类型参数
        intent?.let {
            translationType = it.getIntExtra("translation_type", 0)
            // Must follow the extra read, because it switches on translationType. It runs only
            // when an intent is present.
            setLanguagesByType()
        }

        val topTitleLayout = findViewById<View>(R.id.ly_top_title)
        StatusBarHelper.fitTitleBar(this, topTitleLayout)

        // The first bind is requested here during initView, not in onResume, where pendingRebind
        // is still false.
        initCamera()
        // The grid starts unselected, so the first tap on the grid button shows the overlay.
        findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(false);
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            onGridToggleClick(it)
        }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            onFlashToggleClick(it)
        }

        ViewClickHelper.setOnClick(findViewById<TextView>(R.id.album_button), object :
                ViewClickHelper.OnClickAction {
            override fun onClick() {
                // Album access goes through the permission helper with request code 1. The picker
                // is started with request code 700, which onActivityResult matches together with
                // result code 701.
                PermissionHelper.requestPermissions(this@ComicCameraActivity, PermissionHelper.albumPermissions(), 1) {
                    PermissionHelper.runOnAttached(this@ComicCameraActivity){
                        val intent = Intent(this@ComicCameraActivity, AlbumPickerActivity::class.java)
                        startActivityForResult(intent, 700)
                    }
                }
            }
        })
        ViewClickHelper.setOnClick(findViewById<ImageView>(R.id.take_photo_button), object :
                ViewClickHelper.OnClickAction {
            override fun onClick() {
                PermissionHelper.requestPermissions(this@ComicCameraActivity, PermissionHelper.getCameraPermissions(), 2) {
                    try {
                        // Because bindCamera sets cameraBound immediately, this branch takes the
                        // photo once initCamera has run. Exceptions thrown here are swallowed,
                        // including the IllegalStateException from takePicture when no capture use
                        // case exists yet.
                        if (cameraBound) takePhoto() else bindCamera()
                    } catch (e: Exception) {
                        // 忽略异常
                    }
                }
            }
        })

        ViewClickHelper.setOnClick(findViewById<RelativeLayout>(R.id.ly_translation), object :
                ViewClickHelper.OnClickAction {
            override fun onClick() {
                PermissionHelper.runOnAttached(this@ComicCameraActivity){
                    // 初始化并显示语言选择弹窗
                    if (translationDialog == null) {
                        translationDialog = LanguagePickerDialog(this@ComicCameraActivity)
                    }
                    translationDialog!!.showWithBackStack(supportFragmentManager);
                    translationDialog!!.setListener(object :
                            LanguagePickerDialog.OnLanguageSelectedListener {
                        override fun onLanguagesSelected(
                            from: String,
                            to: String,
                            fromText: String,
                            toText: String
                        ) {
                            // Stores the picked codes and labels so later calls to
                            // openTranslationFor send them, and mirrors both labels on screen.
                            fromLang = from
                            toLang = to
                            fromLangText = fromText
                            toLangText = toText

                            findViewById<TextView>(R.id.tv_form).text = fromText
                            findViewById<TextView>(R.id.tv_to).text = toText
                        }
                    })
                    // The listener and preselection are reapplied on every open because the dialog
                    // instance is reused across taps; the preselection waits for the dialog's view.
                    supportFragmentManager.executePendingTransactions()
                    // Preselects the current target code, so reopening the dialog shows the last
                    // choice.
                    translationDialog?.selectLanguage(toLang)
                }
            }
        })
    }

    private fun initCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        bindCamera()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun bindCamera() {
        // The provider arrives through a future, and setupCamera runs on the main executor once it
        // completes. This method therefore returns before any use case is bound.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            { setupCamera(cameraProviderFuture) }, ContextCompat.getMainExecutor(this)
        )
        cameraBound = true
    }

    private fun setupCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        // Inside the listener the future is already complete, so get() returns at once or throws.
        // Either failure shows a toast and leaves the camera unbound.
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取当前显示旋转
        val targetRotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: 0

        // The rotation above falls back to 0 when the preview view is not yet attached to a
        // display. The field was just set from the future, so this check only produces a non-null
        // local copy.
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // 目标分辨率 1080x1920
        val targetResolution = Size(1080, 1920)

        // 预览，设置旋转和分辨率
        val previewBuilder = Preview.Builder()
            .setTargetRotation(targetRotation)
            .setTargetResolution(targetResolution)
        // All three use cases request 1080x1920 and the same rotation, so preview, saved photos
        // and analysis frames share one orientation. CameraX treats the resolution as a target and
        // may pick the closest supported size.
        preview = previewBuilder.build()

        val imageCaptureBuilder = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(targetRotation)
            .setTargetResolution(targetResolution)
        // Capture favours quality over latency and starts with the current flashMode. Later
        // toggles update this instance directly in onFlashToggleClick.
        imageCapture = imageCaptureBuilder.build()


        val imageAnalysisBuilder = ImageAnalysis.Builder()
            .setTargetResolution(targetResolution)
            .setTargetRotation(targetRotation)
        val imageAnalyzer = imageAnalysisBuilder.build().apply {
            // analyzeFrame runs on cameraExecutor for each frame, off the main thread.
            setAnalyzer(cameraExecutor, ::analyzeFrame)
        }


        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        // Unbinding first makes repeated calls, such as the rebind from onResume, replace the
        // previous use cases instead of adding to them.
        cameraProvider.unbindAll()
        try {
            cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalyzer
            )
            // The surface provider is attached only after a successful bind. A bind failure is
            // only logged, and imageCapture still refers to the newly built, unbound use case.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }


    /**
     * Called on cameraExecutor for each analysis frame. The value read is the number of degrees
     * needed to turn the frame upright.
     */
    private fun analyzeFrame(image: ImageProxy) {
        // Frame analysis hook; currently it only reads the frame's rotation degrees.
        val rotation = image.imageInfo.rotationDegrees
    }

    /**
     * Shutter entry point, delegating to takePicture.
     */
    private fun takePhoto() {
        takePicture()
    }

    /**
     * 跳转到翻译页面
     */
    fun openTranslationFor(path: String?) {
        // Null or empty paths, for example from an album result without the extra, launch nothing.
        if (path.isNullOrEmpty()) return
        val intent = Intent(this, PhotoTranslateActivity::class.java)
            .putExtra("photos", path)
            .putExtra("from", fromLang)
            .putExtra("to", toLang)
            .putExtra("fromTxt", fromLangText)
            .putExtra("toTxt", toLangText)
        // onActivityResult checks only request code 700, so nothing here reacts to this screen's
        // result.
        startActivityForResult(intent, 998)
    }

    /** 根据 translationType 设置默认语言 */
    private fun setLanguagesByType() {
        // Example: type 2 sets zh to jp with labels 中文 and 日语. Type 0, the default when the extra
        // is missing, matches no branch and keeps auto to en.
        when (translationType) {
            1 -> {
                fromLang = "zh"; toLang = "en"; fromLangText = "中文"; toLangText = "英语"
            }
            2 -> {
                fromLang = "zh"; toLang = "jp"; fromLangText = "中文"; toLangText = "日语"
            }
            3 -> {
                fromLang = "zh"; toLang = "kor"; fromLangText = "中文"; toLangText = "韩语"
            }
            4 -> {
                fromLang = "zh"; toLang = "fra"; fromLangText = "中文"; toLangText = "法语"
            }
        }
        // Only the target label view is written here; the source label keeps its layout text.
        findViewById<TextView>(R.id.tv_to).text = toLangText
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor once the activity is destroyed; tasks already queued may still
        // finish.
        cameraExecutor.shutdown()
    }

    fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    fun onGridToggleClick(view: View) {
        PermissionHelper.runOnAttached(this){
            // The selected state is read before it is flipped. Selected means the grid is showing,
            // so it is hidden and the icon reset; otherwise the overlay and highlighted icon are
            // shown.
            if (findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.iv_camera_gril);
                findViewById<GridOverlayView>(R.id.gridview).visibility = View.GONE;
            } else {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.iv_camera_gril2);
                findViewById<GridOverlayView>(R.id.gridview).visibility = View.VISIBLE;
            }
            findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(!findViewById<ImageView>(R.id.iv_cameta_gril).isSelected());
        }
    }

    fun onFlashToggleClick(view: View) {
        PermissionHelper.runOnAttached(this){
            // Toggles only between ON and OFF. Writing imageCapture's flashMode applies the change
            // to the bound capture without rebinding, and the observable updates the icon.
            if (flashMode == ImageCapture.FLASH_MODE_ON) {
                flashMode = ImageCapture.FLASH_MODE_OFF
            } else {
                flashMode = ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.flashMode = flashMode
        }
    }

    private fun takePicture() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Set up metadata
        val metadata = ImageCapture.Metadata()
        // Photos are saved without horizontal mirroring.
        metadata.isReversedHorizontal = false

        // Create a file to hold the image
        val photoFile = FileHelper.createFile(this,"${System.currentTimeMillis()}.png");

        // Build output file options
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Set up image capture listener
        imageCapture.takePicture(
                outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                    // Called on cameraExecutor. Failures are only logged, so the user sees no
                    // message and no translation screen opens.
                    override fun onError(exc: ImageCaptureException) {
                        Log.e(
                            "ComicCameraActivity",
                            "Photo capture failed: ${exc.message}"
                        )
                        exc.printStackTrace()
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // Post a Runnable to ensure we perform this work on the main thread
                        runOnUiThread {
                            // The path comes from the file created before capture, not from the
                            // callback's output results.
                            val path = photoFile.absolutePath
                            if (path.isNotEmpty()) openTranslationFor(path)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 处理从 AlbumPickerActivity 返回的图片路径
        if (requestCode == 700 && resultCode == 701 && data != null) {
            // The picker returns the chosen path in the same photos extra that openTranslationFor
            // forwards. A missing extra yields null, which openTranslationFor ignores.
            val imagePath = data.getStringExtra("photos")
            openTranslationFor(imagePath)
        }
    }

    override fun onPause() {
        super.onPause()
        // Use cases are released whenever the activity pauses. Until a provider exists, nothing is
        // unbound and no rebind is scheduled.
        cameraProvider?.let {
            pendingRebind = true
            it.unbindAll()
        }
        // Both flags are written as true on every pause, whatever the camera state.
        PreferenceStore.put( "isFirst", true)
        PreferenceStore.put( "is_home_native", true)
    }

    override fun onResume() {
        super.onResume()
        if (pendingRebind) {
            // Rebinding requests the provider again and rebuilds all use cases with the current
            // flashMode.
            bindCamera()
            pendingRebind = false
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
