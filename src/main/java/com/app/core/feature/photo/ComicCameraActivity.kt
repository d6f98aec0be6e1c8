/*
 * Runs a CameraX camera screen. Once the preview view is laid out, it records that view's display
 * id and starts the camera, binding preview, capture and analysis use cases to this activity's
 * lifecycle through ProcessCameraProvider. The flash toggle, camera switch and shutter all go
 * through click listeners, and a camera switch rebuilds every use case by running startCamera
 * again. A capture writes a timestamped PNG into outputDir on cameraExecutor. Then, on the UI
 * thread, it shows the photo, may redraw it mirrored or rotated depending on device and lens,
 * returns its path as the activity result and finishes. An EventBus string message can also close
 * the screen.
 */
package com.app.core.feature.photo

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dh.box.juneng.R
import com.google.common.util.concurrent.ListenableFuture
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper.quickActionMultiple
import common.image.util.helper.RoundedCornersTransFormation
import common.image.util.BitmapUtils
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import core.common.util.FileUtil

/**
 * Lifecycle owner for the bound use cases; the EventBus registration and display listener added in
 * setupViews are released in onDestroy.
 */
class ComicCameraActivity : BaseActivity() {
    /**
     * Null until onCameraProviderReady builds it, and replaced on every camera switch; takePhoto
     * and the flash toggle both tolerate null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Single-thread executor created in setupViews and shut down in onDestroy; the analyzer and
     * the capture callbacks both run on it, so onImageSaved must hop to the UI thread before
     * touching views.
     */
    private lateinit var cameraExecutor: ExecutorService

    var savedImageUri: Uri? = null // To store the URI of the saved image

    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null

    /**
     * Starts on the front lens; switchCamera flips it, and takePhoto's mirror flag and
     * processCapturedImage's redraw both branch on it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until the preview view's posted block stores its display id; the display listener
     * ignores changes on any other display.
     */
    private var displayId: Int = -1

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Analyzer target for the ImageAnalysis use case, called on cameraExecutor with each frame.
     */
    private fun analyzeImage(image: ImageProxy) {
        val rotationDegrees = image.imageInfo.rotationDegrees

    }

    /**
     * Filled by loadImagePaths in reverse cursor order; setupViews uses entry 0 as the gallery
     * thumbnail.
     */
    private val imagePaths = ArrayList<String>()

    /**
     * Read from the isTake extra; when true, processCapturedImage also inserts the photo into the
     * media store and requests a media scan.
     */
    private var isTakeMode = false

    /**
     * Observable, so every assignment, including the first one in setupViews, redraws the flash
     * icon; it does not touch imageCapture, which onFlashClick updates and onCameraProviderReady
     * reads when building the capture use case.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _: Int, flashMode: Int ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (flashMode == ImageCapture.FLASH_MODE_ON) 2131492886 else 2131492887)
    }

    /**
     * Lazy, so the storage directory and app name are first read when takePhoto runs.
     */
    private val outputDir by lazy {
        "${FileUtil.getStorageDir().path}/${resources.getString(R.string.app_name)}"
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Keeps the capture use case's target rotation in step with the preview's display so saved
        // photos follow the current orientation; the elvis yields Unit when the view is not found.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.setTargetRotation(view.display.rotation)
            }
        } ?: Unit
    }

    override fun getLayoutId(): Int = 2131427384

    override fun onInitData() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg:String){
        // Closes the screen when the posted string equals "111"; other strings are ignored, and
        // finish is skipped if the activity is already finishing.
        if (fromMsg.equals("111")){
            if (!isFinishing)  finish()
        }
    }

    /**
     * Order matters: the gallery scan runs first so imagePaths is filled before the thumbnail
     * check below, and the executor exists before the posted block can call startCamera.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Without read permission the scan is skipped, imagePaths stays empty and no thumbnail is
        // loaded.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImagePaths(this@ComicCameraActivity)
        }
        isTakeMode = intent.getBooleanExtra("isTake", false)
        var type = intent.getIntExtra("type", 1)
        // The counter stops at 10; for example, a stored 9 becomes 10, and later launches leave it
        // at 10.
        val cameraDialogCount = PreferenceStore.getInstance().get("comera_dialog_count", 0)
        if (cameraDialogCount < 10) PreferenceStore.getInstance().put("comera_dialog_count", cameraDialogCount + 1)

        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers display callbacks on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posted so the preview view is attached and has a display before its id is read;
        // onCameraProviderReady also reads that display for metrics and rotation.
        findViewById<PreviewView>(R.id.previewView).post {
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            // Setup the camera

            startCamera()
        }

        if (imagePaths.size>0){
            val url = imagePaths[0]

            // Rounded-corner thumbnail for the gallery button
            val transformation =
                RoundedCornersTransFormation(
                    this,
                    dpToPx(this@ComicCameraActivity, 10)
                )
            transformation.setCorners(false, false, false, false)
            Glide.with(this).load(url).transform(transformation).into(findViewById<ImageView>(R.id.iv_gallery))
        }


        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            onFlashClick(it)
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }

        // Switching runs inside quickActionMultiple within a single-click listener; switchCamera
        // then rebinds all use cases.
        ViewClickHelper.onSingleClick(findViewById<ImageView>(R.id.tv_switch_camera), object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                quickActionMultiple {
                    switchCamera() // 切换相机
                }
            }
        })
        ViewClickHelper.onSingleClick(findViewById<ImageView>(R.id.iv_take_picture), object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                takePhoto()
            }
        })

    }

    private fun onCloseClick(view: View) {
        // Handle close button click
        this@ComicCameraActivity.finish()
    }


    private fun onFlashClick(view: View) {
        quickActionMultiple {
            // Toggles between OFF and ON; the delegate redraws the icon, and the new mode goes to
            // a bound capture use case, or is picked up at the next bind if none exists yet.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            imageCapture?.flashMode = flashMode

        }
    }


    /**
     * Picks whichever standard ratio lies nearer to the long-side-to-short-side ratio; e.g.
     * 1080x2340 gives 2.17, which is 0.83 from 4:3 and 0.39 from 16:9, so 16:9 is chosen; ties go
     * to 4:3.
     */
    private fun selectAspectRatio(width: Int, height: Int): Int {
        val ratio = maxOf(width, height).toDouble() / minOf(width, height)
        val ratio4_3 = 4.0 / 3.0
        val ratio16_9 = 16.0 / 9.0

        return if (abs(ratio - ratio4_3) <= abs(ratio - ratio16_9)) {
            AspectRatio.RATIO_4_3 // Use 4:3
        } else {
            AspectRatio.RATIO_16_9 // Use 16:9
        }
    }


    /**
     * Releases what setupViews registered; the use cases bound with bindToLifecycle are unbound by
     * CameraX when this lifecycle is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown() // Clean up our background executor
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Adds 0.5 for rounding but returns a Float, so the half pixel stays in the result; e.g. 10 dp
     * at density 3.0 gives 30.5.
     */
    private fun dpToPx(context: Context, dp: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f)
    }

    /**
     * Runs on the main executor after the provider future completes, so get() returns without
     * blocking; on failure it shows a toast and leaves the camera unbound.
     */
    private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        cameraProvider = try {
            cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }
        val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }
        // 计算最佳分辨率
        val aspectRatio = selectAspectRatio(metrics.widthPixels, metrics.heightPixels)
        val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

        // cameraProvider was just assigned from get(), so this line serves to turn the nullable
        // field into a non-null local.
        val provider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Each use case requests 1080x1920 and the current display rotation; CameraX chooses the
        // closest size the device supports.
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920)) // 设置目标分辨率
            .build()

        // ImageCapture use case
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920)) // 设置目标分辨率
            .build()

        // ImageAnalysis use case
        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920)) // 设置目标分辨率
            .setTargetRotation(rotation)
            .build().also {
                it.setAnalyzer(cameraExecutor, ::analyzeImage)
            }

        // Unbind all previous use cases before rebinding
        provider.unbindAll()

        // Bind lifecycle with camera selector and use cases
        try {
            // The unbindAll above clears the previous lens's use cases so the new selector can be
            // bound; a bind failure is logged and the surface provider is not attached.
            provider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalyzer
            )

            // Attach the viewfinder's surface provider to the preview use case
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }

    }

    private fun takePhoto() {
        // A tap before the camera is bound takes no photo.
        val imageCapture = imageCapture ?: return

        // Create metadata for the photo
        val metadata = ImageCapture.Metadata().apply {
            // The camera_mirror preference defaults to true for the back lens and false for the
            // front, and the flag stores its negation, so by default back photos are saved
            // unreversed and front photos reversed.
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
                isReversedHorizontal =
                    !PreferenceStore.getInstance()
                        .getBoolean("camera_mirror", true)
            }else{
                isReversedHorizontal =
                    !PreferenceStore.getInstance()
                        .getBoolean("camera_mirror", false)
            }

        }
        // mkdirs also creates any missing parent folders.
        if (!File(outputDir).exists()){
            File(outputDir).mkdirs()
        }
        // Create a filename with the current time stamp
        val photoFile = File(outputDir, "${System.currentTimeMillis()}.png")

        // Configure the output options
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Take the picture
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // Falls back to a file URI for the target file when CameraX reports no saved
                    // URI.
                    savedImageUri = outputFileResults.savedUri ?: Uri.fromFile(photoFile)

                    // The callback arrives on cameraExecutor, so the view changes, Glide load and
                    // post-processing are moved to the UI thread.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                        // Show the captured image
                        Glide.with(this@ComicCameraActivity).load(savedImageUri).into(findViewById<ImageView>(R.id.iv_take_image_show))
                        // processCapturedImage ends by finishing the activity, so this is the last
                        // step of a successful capture.
                        processCapturedImage(savedImageUri) // 直接处理并结束Activity
                    }
                }

                // A failed capture is only logged; the views are not switched, so the preview
                // remains on screen.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }
            }
        )
    }

    /**
     * Resolves the file path, then, depending on manufacturer and API level, either leaves the
     * file as saved, rotates and mirrors a back-lens shot, or mirrors a front-lens shot; redraws
     * overwrite the PNG in place, where the quality value of 90 has no effect.
     */
    private fun processCapturedImage(imageUri: Uri?) {
        val path = FileUtil.getFilePath(this@ComicCameraActivity, imageUri)
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= 29){

        }else if (Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= 29){

        }else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= 29){
            // On Xiaomi (API 29+), back-camera shots are rotated and mirrored
            var bitmap = BitmapFactory.decodeFile(path)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
                // Reads the picture's rotation through BitmapUtils; when it is nonzero the bitmap
                // is rotated, and the unrotated bitmap is kept if rotateBitmap returns null.
                val degree =BitmapUtils.readPictureDegree(path!!)
                //rotate

                if (degree != 0){
                    val rotated =     BitmapUtils.rotateBitmap(bitmap,degree)
                    if (rotated != null) {
                        bitmap =rotated
                    }
                }
                val matrix = android.graphics.Matrix()
                // A -1 x-scale flips the image left to right; createBitmap applies the matrix with
                // filtering enabled.
                matrix.postScale(-1f, 1f)
                val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (!File(path).exists()){
                    File(path).mkdirs()
                }
                val file = File(path)
                try {
                    // Overwrites the captured file with the redrawn bitmap; any exception is
                    // swallowed, leaving whatever was written so far.
                    val out = FileOutputStream(file)
                    if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                }catch (e:Exception){

                }
            }
        }
        else{
            // On remaining devices only front-lens shots are redrawn, flipped horizontally;
            // back-lens files stay as CameraX saved them.
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA){
                //镜像翻转照片
                var bitmap = BitmapFactory.decodeFile(path)
                val matrix = android.graphics.Matrix()
                matrix.postScale(-1f, 1f)
                val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (!File(path).exists()){
                    File(path).mkdirs()
                }
                val file = File(path)
                try {
                    val out = FileOutputStream(file)
                    if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                }catch (e:Exception){

                }
            }
        }
        // Both modes return the file path, not a URI, under the imageUri extra; take mode first
        // inserts a media store row, skipped on two of the named manufacturers, and broadcasts a
        // scan request for the file.
        if (isTakeMode){
            if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= 29){

            }else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= 29){

            }else{
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.ImageColumns.DATA, path)
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                try {
                    // An insert failure is swallowed, and the scan broadcast below still runs.
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }catch (e:Exception){}

            }
            //发送广播，通知系统刷新媒体库
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", path))
        }else{
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", path))
        }
       // Finishes right after setting the result, so the caller receives the path as soon as this
       // screen closes.
       finish()
    }


    /**
     * Scans every MediaStore image row and keeps files that still exist and have a jpg, png, jpeg
     * or bmp extension, in any letter case; they are stored reversed, so the last row returned
     * comes first.
     */
    private fun loadImagePaths(context: Context): List<String>? {
        imagePaths.clear()
        val foundPaths = ArrayList<String>()

        val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver: ContentResolver = context.contentResolver
        // No projection, selection or sort order is given, so all columns come back in the
        // provider's default order, and the reversal below decides which image becomes the
        // thumbnail.
        val cursor = resolver.query(
            imageUri, null,
            null, null, null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // This takes everything after the last dot, so a dot in a folder name does not
                // matter.
                val fileName = path.substring(path.lastIndexOf(".")+1,path.length)
                if (fileName.lowercase().equals("jpg") || fileName.lowercase().equals("png") || fileName.lowercase().equals("jpeg") || fileName.lowercase().equals("bmp")){
                    // Rows whose file is no longer on disk are skipped.
                    if (File(path).exists()){
                        foundPaths.add(path)
                    }
                }

            }
            //倒序
            val list = foundPaths.reversed()
            for (i in list){
                imagePaths.add(i)
            }
            cursor.close()
            return imagePaths
        }
        // Null is returned both when the cursor is empty and when the query fails; imagePaths
        // stays cleared in either case. An empty cursor is closed here.
        cursor?.close()
        return null
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {

        // 初始化相机
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread; each call, including every camera switch, fetches
        // the provider again and rebinds all use cases.
        cameraProviderFuture.addListener({ onCameraProviderReady(cameraProviderFuture) }, ContextCompat.getMainExecutor(this))

    }

    /**
     * Any selector other than the back camera becomes the back camera, so the first switch from
     * the default front lens goes to the back lens.
     */
    fun switchCamera() {
        // 切换相机
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

}
