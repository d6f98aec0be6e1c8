/*
 * Runs a back-camera screen on CameraX that shows a live preview, lets two sliders set zoom and
 * exposure compensation, and saves a still photo to a pictures folder. initView creates a
 * single-thread executor, registers a display listener and calls startCamera. When the provider
 * future completes, startCamera's listener runs bindCamera on the main thread, which attaches the
 * preview, capture and analysis use cases to the activity lifecycle. The first bind sizes both
 * sliders from the camera's zoom and exposure ranges. After onPause unbinds and onResume restarts,
 * later binds push the sliders' current values back instead. takePhoto writes a timestamped file
 * on the executor, broadcasts a media scan and finishes the activity.
 */
package com.app.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.dh.box.juneng.R
import com.google.common.util.concurrent.ListenableFuture
import com.views.widget.ProgressSlider
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import core.permission.util.PermissionHelper
import common.utils.core.StatusBarHelper
import core.common.util.FileUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper

class PhotoCaptureActivity : BaseActivity() {
    private var preview: Preview? = null
    /**
     * Null until a bind succeeds, which is why takePhoto can return early.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Minus the lower bound of the exposure compensation range, so progress minus this gives the
     * index; stays 0 when compensation is unsupported.
     */
    private var exposureOffset: Int = 0
    /**
     * Set only when onPause unbinds an existing provider, so the onResume that follows creation
     * does not call startCamera a second time after initView already did.
     */
    private var wasPaused: Boolean = false
    /**
     * Set on the executor thread in onImageSaved to the last saved photo.
     */
    var savedUri: Uri? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Read once the preview view is attached; onDisplayChanged reacts only to this display.
     */
    private var displayId = 0
    /**
     * Separates the first bind, which sizes the sliders, from rebinds after a pause, which keep
     * slider positions and reapply them.
     */
    private var isFirstBind = true
    private val displayManagerLazy: Lazy<DisplayManager> = lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Computed once, as the pictures directory path followed by a folder named after the app_name
     * string.
     */
    private val outputDirectoryLazy: Lazy<String> = lazy {
        "${FileUtil.getPicturesDir().path}/${resources.getString(R.string.app_name)}"
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return 2131427366
    }

    override fun initData() {

    }

    /**
     * The executor must exist before startCamera, because bindCamera hands it to setAnalyzer; the
     * display listener registered here is removed in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        PreferenceStore.put("is_home_native",true)
        val backButton = findViewById<ImageView>(R.id.iv_back)
        StatusBarHelper.fitTitleBar(this, backButton)
        StatusBarHelper.setLightStatusBar(this, false)
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Posted so it runs after the view is attached, since display is null before that.
        findViewById<PreviewView>(R.id.camera_view).post { updateDisplayId() }
        startCamera()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClicked(it)
        }
        val takePhotoButton = findViewById<ImageView>(R.id.take_photo_button)
        ViewClickHelper.setOnClick(takePhotoButton, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                // takePhoto is passed as the callback of the permission request rather than called
                // directly.
                PermissionHelper.requestPermissions(this@PhotoCaptureActivity,PermissionHelper.getCameraPermissions(),2,{
                    takePhoto()
                })
            }
        })

        findViewById<ProgressSlider>(R.id.seekbar_light).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("UnsafeOptInUsageError")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Reads the slider's own progress rather than the parameter; with an offset of 12,
                // progress 15 sets index 3 and progress 0 sets index -12.
                camera?.cameraControl?.setExposureCompensationIndex(findViewById<ProgressSlider>(R.id.seekbar_light).getProgress() - exposureOffset)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        findViewById<ProgressSlider>(R.id.seekbar_scale).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The zoom slider works in tenths: progress 25 sets a zoom ratio of 2.5, matching
                // the max of maxZoomRatio times 10 set at first bind; below minZoomRatio it sets the minimum.
                camera?.let { it.cameraControl.setZoomRatio(maxOf(findViewById<ProgressSlider>(R.id.seekbar_scale).getProgress().toFloat() / 10, it.cameraInfo.zoomState.value!!.minZoomRatio)) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
    }


    /**
     * Runs on the main executor once the future is done, so get() returns without blocking; on
     * failure it shows a toast and returns without binding anything.
     */
    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }
        // Falls back to rotation 0 when the view has no display yet, for example if the provider
        // is ready before the view is attached.
        val rotation = if (findViewById<PreviewView>(R.id.camera_view).display != null) {
            findViewById<PreviewView>(R.id.camera_view).display.rotation
        } else 0
        val provider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()
        val capture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()
        imageCapture = capture
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setAnalyzer(cameraExecutor, ::analyzeImage)
            }
        // Clears earlier use cases so a rebind after a pause starts from an empty binding.
        provider.unbindAll()
        try {
            // Binding to this activity lets CameraX follow its lifecycle; any exception here is
            // logged, the rest of the block is skipped, and the preview surface is never attached.
            camera = provider.bindToLifecycle(
                this,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                imageCapture,
                imageAnalysis
            )
            if (isFirstBind) {
                isFirstBind = false
                // A max ratio of 8.0 gives a slider max of 80; a ratio of 2.7 is truncated to 2,
                // giving 20.
                camera?.cameraInfo?.getZoomState()?.getValue()?.maxZoomRatio?.let { maxZoomRatio ->
                    findViewById<ProgressSlider>(R.id.seekbar_scale).setMax(maxZoomRatio.toInt() * 10)
                }
                camera?.cameraInfo?.exposureState?.let { exposureState ->
                    if (exposureState.isExposureCompensationSupported) {
                        // The slider cannot go negative, so progress is the compensation index
                        // shifted by minus the range's lower bound; e.g. range -12..12 gives max 24,
                        // start 12, and index = progress - 12.
                        (-exposureState.exposureCompensationRange.getLower())
                            .also { exposureOffset = it }
                        findViewById<ProgressSlider>(R.id.seekbar_light).setMax(exposureState.exposureCompensationRange.upper - exposureState.exposureCompensationRange.lower)
                        findViewById<ProgressSlider>(R.id.seekbar_light).setProgress(exposureOffset)
                    }
                }
            } else {
                // On a rebind, pushes the sliders' current zoom and exposure to the newly bound
                // camera, so the user's settings survive a pause.
                camera?.let { it.cameraControl.setZoomRatio(maxOf(findViewById<ProgressSlider>(R.id.seekbar_scale).getProgress().toFloat() / 10, it.cameraInfo.zoomState.value!!.minZoomRatio)) }
                camera?.cameraControl?.setExposureCompensationIndex(findViewById<ProgressSlider>(R.id.seekbar_light).getProgress() - exposureOffset)
            }
            // Attached after binding, so frames go to the view only once the use cases are live.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    private fun analyzeImage(image: ImageProxy) {
        image.imageInfo.rotationDegrees
    }

    private fun updateDisplayId() {
        findViewById<PreviewView>(R.id.camera_view).display.displayId
        displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        // The listener runs on the main executor because bindCamera touches views and shows
        // toasts.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            bindCamera(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

    val displayManager: DisplayManager get() = displayManagerLazy.value
    val outputDirectory: String get() = outputDirectoryLazy.value

    fun takePhoto() {
        // Takes no photo if the camera has not been bound yet, for example when pressed before the
        // provider is ready.
        val capture = imageCapture ?: return
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }
        // 确保目录存在
        if (!File(outputDirectory).exists()) {
            File(outputDirectory).mkdirs()
        }
        // Named by the current time in milliseconds, for example 1234567 gives 1234567.png; two
        // captures in the same millisecond would get the same name.
        val photoFile = File(
            outputDirectory, "${System.currentTimeMillis()}.png"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()
        // Both callbacks run on cameraExecutor rather than the main thread, which is why the UI
        // work below is wrapped in runOnUiThread.
        capture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Uses a file Uri built from photoFile when the result carries no Uri.
                savedUri = outputFileResults.savedUri ?: Uri.fromFile(photoFile)
                val filePath = FileUtil.getFilePath(this@PhotoCaptureActivity, savedUri)
                // Asks the media scanner to index the new file by its resolved path, so it shows
                // up in gallery views.
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath"))
                sendBroadcast(scanIntent)
                runOnUiThread {
                    finish()
                    ToastUtil.show("已保存到相册")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets already queued tasks finish but accepts no new ones.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * Unbinds only if a provider was obtained; wasPaused then tells onResume to bind again.
     */
    override fun onPause() {
        super.onPause()
        PreferenceStore.put("isFirst",true)
        cameraProvider?.let {
            wasPaused = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            startCamera()
        }
    }

    /**
     * Updates only the capture use case's target rotation; preview and analysis keep the rotation
     * they were given at bind time.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // When the view lookup yields null, the elvis operator makes the method return Unit.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.camera_view)?.let { view ->
            if (displayId == this@PhotoCaptureActivity.displayId) {
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
}
