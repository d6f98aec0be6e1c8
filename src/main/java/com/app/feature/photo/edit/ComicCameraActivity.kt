/*
 * Runs a CameraX back-camera preview and capture screen that saves photos to files and collects
 * their paths in photoPaths. When the "isagin" extra is nonzero, the paths go back to the caller
 * with result 601; otherwise they are wrapped in a Photo and sent to PhotoEditActivity with
 * request 998. The extras read in initCameraViews (contentType, isAgain, selectorNumber, cardType)
 * decide the photo limit maxPhotos and which views updateLayoutForMode, showCardMode and
 * resetCaptureUi show. Camera binding always goes startCamera, then bindCamera on the main
 * executor; onPause unbinds and onResume rebinds. All mode switches and back actions go through
 * handleBack, which asks for confirmation while photos are pending.
 */
package com.app.feature.photo.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import app.data.file.FileEntity
import org.json.JSONArray
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import com.google.common.util.concurrent.ListenableFuture
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import com.brarolin.camera.CameraViewModel
import common.core.util.io.file.createPhotoFile
import core.permission.util.PermissionHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.toYmdHms14
import app.ui.dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.FlashLightObserver
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.GridToggleAction
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.LaunchPickerAction
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.OrientationTracker

/**
 * The type argument ties the activity to CameraViewModel: createViewModel obtains it through Koin,
 * and observeViewModel watches its fileNames.
 */
class ComicCameraActivity: BaseVmActivity<CameraViewModel>() {
    /**
     * Created on first use: initCameraViews registers displayListener through it and onDestroy
     * unregisters it.
     */
    private val displayManager: DisplayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Delegated to FlashLightObserver with FLASH_MODE_OFF as the start value. bindCamera reads it
     * when it builds a new ImageCapture, so the flash choice made in onLightClick carries over to
     * each rebind.
     */
    var flashMode: Int by FlashLightObserver(ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Stays null until bindCamera has run. While it is null, takePicture returns at once and
     * onLightClick does nothing.
     */
    var imageCapture: ImageCapture? = null
    /**
     * A single background thread created in initCameraViews before startCamera, because bindCamera
     * hands it to the analyzer and takePicture runs its save callbacks on it. onDestroy shuts it
     * down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Read from the "isagin" extra. Any nonzero value sends results back with 601 instead of
     * opening the editor, and makes cardType be read from the intent. updateLayoutForMode tests
     * for exactly 1.
     */
    var isAgain = 0
    /**
     * Read from the "isSelectorqNumber" extra. The companion launchers pass 20 minus the pages
     * that already exist.
     */
    var selectorNumber = 0
    /**
     * The photo cap. tryTakePicture refuses a new multi-shot capture once photoPaths.size equals
     * it, and onImageSaved finishes the series when the size reaches it.
     */
    var maxPhotos = 20
    /**
     * Value 1 selects the card-specific branches. Values 22, 33, 44, 55 and 66 get type names in
     * finishWithPhotos and their own result handling in onActivityResult.
     */
    var contentType = 0
    /**
     * onImageSaved matches this by substring to tell whether a card needs a second side. It stays
     * null unless isAgain is nonzero or the companion passes it.
     */
    var cardType: String? = null
    /**
     * Resets assign a fresh list rather than clearing this one, so a list already handed to a
     * Photo keeps its paths. Items are added only on the UI thread.
     */
    private var photoPaths = mutableListOf<String>()

    /**
     * Set only in onPause when a provider exists, so onResume rebinds only after a real unbind and
     * not on the first resume.
     */
    private var cameraUnbound = false
    /**
     * Built once and reused. handleBack replaces its listeners and its text on every call, so the
     * latest mode is the one that takes effect.
     */
    private var confirmDialog: ConfirmDialog? = null
    var currentRotation = 0

    /**
     * Built on first use, enabled in onStart and disabled in onDestroy.
     */
    private val orientationListener by lazy {
        OrientationTracker(this)
    }

    /**
     * Filled in after the preview view is attached (see the post in initCameraViews), because the
     * view's display is null before that.
     */
    private var displayId: Int = 0
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Keeps imageCapture's target rotation in step with the screen. This matters for changes such
     * as a 180° turn, which change the display rotation without recreating the activity.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // The result is Unit when the view cannot be found. Displays other than this activity's,
        // or a detached view, leave the rotation unchanged.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.camera_view)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId && view.display != null) {
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    override fun getLayoutId(): Int = 2131427360

    override fun createViewModel(): CameraViewModel {
        return getViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both teardown steps match their setup in initCameraViews. The orientation tracker is
        // turned off here rather than in onStop.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }

    override fun onPause() {
        super.onPause()
        PreferenceStore.put("isFirst", true)
        // Unbinding frees the camera while the app is in the background. If the provider never
        // loaded, nothing is unbound, the flag stays false, and onResume does not try to bind.
        cameraProvider?.let {
            cameraUnbound = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared even when permission is missing. A later resume will not retry until
        // another pause unbinds again.
        if (cameraUnbound) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            cameraUnbound = false
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView(savedInstanceState: Bundle?) {
        PreferenceStore.put("isFirst1", true)
        StatusBarHelper.fitTitleBar(this, findViewById<View>(R.id.ly_top_title))
        initCameraViews()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        // The grid toggle starts unselected on every launch, and GridToggleAction switches it from
        // there.
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            GridToggleAction(this).invoke()
        }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            onLightClick(it)
        }
        findViewById<TextView>(R.id.rb_take_single).setOnClickListener {
            onSingleClick(it)
        }
        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener {
            onMoreClick(it)
        }
        // Both album buttons lead to the same picker behind the storage permission request (code
        // 1). album_button shows in the normal layouts and album_button_one in card mode.
        ViewClickHelper.click(findViewById<TextView>(R.id.album_button), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                PermissionHelper.requestPermissions(this@ComicCameraActivity, PermissionHelper.storagePermissions(), 1) {
                    // 跳转相册
                    gotoAlbum(this@ComicCameraActivity)
                }
            }
        })
        ViewClickHelper.click(findViewById<TextView>(R.id.album_button_one), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                PermissionHelper.requestPermissions(this@ComicCameraActivity, PermissionHelper.storagePermissions(), 1) {
                    // 跳转相册
                    gotoAlbum(this@ComicCameraActivity)
                }
            }
        })
        // Ends the series early with whatever photos exist, going the same way as reaching
        // maxPhotos.
        ViewClickHelper.click(findViewById<TextView>(R.id.tv_more_next), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                PermissionHelper.runWithCheck(this@ComicCameraActivity) {
                    finishWithPhotos()
                }
            }
        })
        ViewClickHelper.click(findViewById<TextView>(R.id.tv_card_back), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                handleBack(3)
            }
        })
        // If camera permission is missing, request code 2 is used and its callback only starts the
        // camera, so the user has to tap again to take the photo.
        ViewClickHelper.click(findViewById<ImageView>(R.id.take_photo_button), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                if (ContextCompat.checkSelfPermission(this@ComicCameraActivity, android.Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    tryTakePicture()
                } else {
                    PermissionHelper.requestPermissions(this@ComicCameraActivity, PermissionHelper.cameraPermissions(), 2) {
                        startCamera()
                    }
                }
            }
        })

        // The argument is ignored, so the first layout follows the contentType that
        // initCameraViews read from the intent.
        updateLayoutForMode(-1)
    }

    /**
     * Mode 4 asks for confirmation while photos are pending; with none, it finishes.
     */
    override fun onBackPressed() {
        handleBack(4)
    }

    // 以下为拍摄页面的子View点击触发事件

    private fun onCameraSwitchClick(view: View) {
        // Rebinds through bindCamera, which always selects DEFAULT_BACK_CAMERA, so this rebuilds
        // the same camera's use cases.
        PermissionHelper.runWithCheck(this) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener({ bindCamera(cameraProviderFuture) }, ContextCompat.getMainExecutor(this)) //  初始化生命周期期和Camera预览等用例绑定
        }
    }

    private fun onLightClick(view: View) {
        PermissionHelper.runWithCheck(this) {
            imageCapture?.let {
                // Cycles ON to AUTO and any other mode to ON. Starting from OFF, taps give ON,
                // AUTO, ON, AUTO. Both the live use case and flashMode are set, so the next
                // bindCamera starts with the same mode.
                when (it.flashMode) {
                    ImageCapture.FLASH_MODE_ON -> {
                        it.flashMode = ImageCapture.FLASH_MODE_AUTO
                        flashMode = ImageCapture.FLASH_MODE_AUTO
                        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(R.drawable.icon_top_setting_light)
                    }

                    else -> {
                        it.flashMode = ImageCapture.FLASH_MODE_ON
                        flashMode = ImageCapture.FLASH_MODE_ON
                        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(R.drawable.icon_top_light_on)
                    }
                }
            }
        }
    }

    /**
     * Mode 1 switches to single capture when no photos are pending; otherwise it confirms
     * discarding them first.
     */
    private fun onSingleClick(view: View) {
        PermissionHelper.runWithCheck(this) {
            handleBack(1)
        }
    }

    /**
     * Mode 2 switches to multi capture under the same rule as onSingleClick.
     */
    private fun onMoreClick(view: View) {
        PermissionHelper.runWithCheck(this) {
            handleBack(2)
        }
    }

    private fun onBackClick(view: View) {
        handleBack(4)
    }

    // 以下为卡证上拍摄，一个模式

    private fun showCardMode(cardType: String, hasBackCard: Boolean) {
        // Card capture always runs as multi, so the multi button is marked selected.
        findViewById<TextView>(R.id.rb_take_single).isSelected = false
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
        // INVISIBLE keeps the back-card button's space in the layout, where GONE would let the
        // neighbouring views move.
        if (hasBackCard) {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
    }

    /**
     * The picker's answer arrives in onActivityResult as request 700 with result 701.
     */
    fun gotoAlbum(activity: Activity) {
        LaunchPickerAction(this).invoke()

    }


    /**
     * Blocks only multi mode at the cap. For example, with maxPhotos 20 and 20 paths, a tap shows
     * the toast. Single mode never reaches the cap because each saved photo ends the series.
     */
    fun tryTakePicture() = if (findViewById<RadioButton>(R.id.rb_take_more).isSelected && this.photoPaths.size == this.maxPhotos) {
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        ToastUtil.showToast("最多支持拍摄${this.maxPhotos}张")
    } else takePicture()

    private fun takePicture() {
        // A tap before the camera is bound takes no photo.
        val imageCapture = imageCapture ?: return

        // The back camera's image is stored as shot, without a horizontal mirror.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }

        // Create time-stamped output file to hold the image
        val photoFile = createPhotoFile(System.currentTimeMillis().toString() + ".png")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failed save only logs: photoPaths and the views stay as they were, so the user
                // can tap again.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                // This runs on cameraExecutor, so the list and the views are only touched inside
                // runOnUiThread. photoFile is the file captured by this call.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        photoPaths.add(photoFile.absolutePath)
                        // Single mode finishes after its first photo. Multi mode with maxPhotos 20
                        // finishes on the 20th; until then the else branch runs.
                        if (photoPaths.size == this@ComicCameraActivity.maxPhotos || findViewById<TextView>(R.id.rb_take_single).isSelected) {
                            // 填充完毕或者选择的单张拍摄
                            finishWithPhotos()
                            // In card mode the capture-mode group stays hidden after finishing.
                            if (this@ComicCameraActivity.contentType == 1) {
                                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                            }
                        } else {
                            // 多张拍摄但是没有填充完毕，更新缩略图
                            findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
                            // After the first multi photo, both mode buttons are hidden so the
                            // mode cannot change mid-series, and the count and thumbnail area
                            // appears.
                            findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
                            findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                            if (this@ComicCameraActivity.contentType == 1) {
                                //卡证下拍摄
                                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                                // The counter is reset to "0/2" and hidden on every card photo,
                                // then shown as "1/2" only for the third card-type string.
                                findViewById<TextView>(R.id.tv_number).text = "0/2"
                                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                                // Two-sided card types finish at two photos. After the first
                                // photo, the first two types change iv_market's image and the
                                // third shows "1/2"; the second photo then finishes.
                                if ((cardType?.contains("身份证") == true || cardType?.contains("户口本(双拼)") == true || cardType?.contains("卡证(双拼)") == true) && photoPaths.size == 2) {
                                    finishWithPhotos() //卡证： 双拼完毕
                                } else if (cardType?.contains("身份证") == true && photoPaths.size == 1) {
                                    findViewById<ImageView>(R.id.iv_market).setImageResource(2131492891)
                                } else if (cardType?.contains("户口本(双拼)") == true && photoPaths.size == 1) {
                                    findViewById<ImageView>(R.id.iv_market).setImageResource(2131492905)
                                } else if (cardType?.contains("卡证(双拼)") == true  && photoPaths.size == 1){
                                    findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_number).text = "1/2"
                                }

                            }
                            // Runs only on the path that does not finish, so the count and latest
                            // image follow each saved photo.
                            updateThumbnail()
                        }
                    }
                }
            })
    }

    /**
     * 更新多张拍摄的数量和缩略图
     */
    private fun updateThumbnail() {
        // Shows the count and loads the newest path with Glide. An empty list sets the count to 0
        // and leaves the old image, which resetCaptureUi hides anyway.
        findViewById<TextView>(R.id.tv_phone_number).text = photoPaths.size.toString()
        if (photoPaths.size > 0) {
            Glide.with(this).load(photoPaths[photoPaths.size - 1]).into(findViewById(R.id.iv_top_phone))
        }
    }


    private fun initCameraViews() {
        // Every launch starts in single mode. updateLayoutForMode may change this afterwards.
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        intent?.let {
            // Missing extras read as 0, which means the default layout and no repeat request.
            this.contentType = it.getIntExtra("contentType", 0)//传输进来的text类型
            this.isAgain = it.getIntExtra("isagin", 0)
            this.selectorNumber = it.getIntExtra("isSelectorqNumber", 0)
            // Without a repeat request cardType stays null here, and finishWithPhotos then passes
            // "" in its place.
            if (this.isAgain != 0) {
                this.cardType = it.getStringExtra("cardType")
            }
        }
        // 相机相关
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting waits until the view is attached, when display is no longer null.
        findViewById<PreviewView>(R.id.camera_view).post {
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }
        // For example, a companion launch for a file with 3 pages gives selectorNumber 17 and so a
        // cap of 17 here.
        if (this.isAgain != 0) {
            this.maxPhotos = this.selectorNumber
        }
        // Only contentType 0 shows the single/multi group here. updateLayoutForMode then sets it
        // again for the current type.
        if (contentType == 0) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
        }
        // Without permission the preview stays empty until the capture button's request succeeds.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    /**
     * 返回按钮相关事件处理
     * @param mode 每个按钮对应不同模式
     */
    private fun handleBack(mode: Int, newContentType: Int = 0) {
        // With pending photos every mode waits for the dialog. With none, the action runs at once
        // in the else branch.
        if (photoPaths.size > 0) {
            // The message is given only when the dialog is created, so setTipText after show
            // rewrites it for the current mode on later calls.
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog(this, "提示",
                    if (mode == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？")
            }
            // Confirm in mode 3 only drops cardType and keeps the photos. Mode 0 changes
            // contentType and the layout. Every other mode discards the photos and restores single
            // mode.
            confirmDialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener { override fun onConfirm() {
                if (mode == 3) { // 卡证下
                    this@ComicCameraActivity.cardType = null
                } else {
                    if (mode == 0) {
                        //切换
                        contentType = newContentType
                        updateLayoutForMode(contentType)
                    } else {
                        // For modes 1, 2 and 4 this resets the page rather than switching or
                        // finishing. A back press with photos pending therefore needs a second
                        // back, which then finishes.
                        photoPaths = mutableListOf()
                        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
                            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                            updateThumbnail()
                        }
                        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.rb_take_single).isSelected = true
                        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                        findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(2131034159))
                        findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(2131165398)
                        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(2131034176))
                        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(2131034357)
                        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
                        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
                        // The card layout is restored with the back-card button hidden
                        // (hasBackCard false).
                        if (contentType == 1) {
                            // 卡证
                            findViewById<TextView>(R.id.tv_number).text = "0/2"
                            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                            cardType?.let { v -> showCardMode(v, false) }
                            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        }
                    }
                }
            } })
            // Cancelling in mode 3 shows the card layout again with the back-card button visible.
            // Other modes keep the page as it is.
            confirmDialog!!.setCancelListener(object : ConfirmDialog.CancelListener { override fun onCancel() {
                if (mode == 3) {
                    cardType?.let { v -> showCardMode(v, true) }
                }
            } })
            // show comes before setTipText so the text set for this mode is the one displayed.
            confirmDialog!!.show()
            //还原以前文本
            confirmDialog!!.setTipText(if (mode == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？")
        } else {
            // Modes 1 and 2 only switch the selected capture mode; nothing is captured or cleared.
            if (mode == 1 || mode == 2) {
                this.switchCaptureMode(mode)
                ToastUtil.showToast(if (mode == 1) "启用单张拍摄" else "启用多张拍摄")
            } else if (mode == 3) {      //重置卡证下icon状态
                // resetCaptureUi selects single mode, so the next two steps restore the multi
                // selection that card capture uses and hide ly_camera.
                resetCaptureUi()
                findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            } else if (mode == 0) {
                //放弃已拍摄图片，走切换拍摄类型逻辑
                this.contentType = newContentType
                resetCaptureUi()
                updateLayoutForMode(newContentType)
            } else {
                // Mode 4 and any unlisted mode leave the screen.
                finish()
            }
        }
    }

    /**
     * Mode 1 selects single and any other value selects multi. The selected button always gets the
     * first text colour and background used here and the other button the second pair, the same
     * pairs that resetCaptureUi gives to single mode.
     */
    fun switchCaptureMode(mode: Int) {
        if (mode == 1) {
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(2131034159))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(2131165398)
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(2131034176))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(2131034357)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<TextView>(R.id.rb_take_single).isSelected = false
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(2131034159))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(2131165398)
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(2131034176))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(2131034357)
        }
    }

    // 布局按当前的内容类型刷新，参数不参与判断
    fun updateLayoutForMode(contentType: Int) {
        // All three branches show the same views. They differ only in the capture-mode group and
        // selection: 22 with isAgain 1 forces multi, while 55, 66 and every other type force
        // single. maxPhotos becomes selectorNumber only when isAgain is exactly 1 and is 20 for
        // any other value. contentType 1 falls into the else branch.
        when (this.contentType) {
            22 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(2131034176))
                if (isAgain == 1) {
                    this.maxPhotos = this.selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = false
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                } else {
                    this.maxPhotos = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility =  View.VISIBLE
                }
            }

            55, 66 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(2131034176))
                if (isAgain == 1) {
                    this.maxPhotos = this.selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                } else {
                    this.maxPhotos = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                }

            }
            else -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(2131034176))
                if (isAgain == 1) {
                    this.maxPhotos = this.selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                } else {
                    this.maxPhotos = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                }
            }

        }

    }

    /**
     * The provider is loaded asynchronously. Its listener runs bindCamera on the main executor so
     * that the use cases are built and the preview view is touched on the UI thread.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({ bindCamera(cameraProviderFuture) }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 最多选择或者单张拍摄填充完毕点击完成后，触发当前方法
     * 跳转至编辑页面
     */
    private fun finishWithPhotos(type: String? = null) {
        // Repeat requests return the paths themselves with 601 and close, without the editor.
        if (isAgain != 0) {
            val photo = Photo(this.photoPaths)
            val intent = Intent().apply {
                putExtra("photos", photo)
            }
            setResult(601, intent)
            finish()
        } else {
            val currentTime = System.currentTimeMillis()
            // Types 0, 1 and any unlisted value get an empty name.
            val newType = when (contentType) {
                22 -> "添加水印"
                33 -> "果蔬识别"
                44 -> "动物识别"
                55 -> "文字提取"
                66 -> "错别字提取"
                else -> ""
            }



            // The name is the type name followed by currentTime formatted by toYmdHms14, and a
            // null cardType becomes "". The Photo keeps the current list object.
            val photo = Photo(photoPaths, newType, newType + currentTime.toYmdHms14(), cardType?:"", 0, currentTime)
            // Clearing before leaving means the editor's return lands on an empty page. The reset
            // assigns a new list, so the Photo's paths are not emptied.
            resetCaptureUi()
            //离开去编辑图片页面
            startActivityForResult(
                Intent(this, PhotoEditActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType),
                998
            )
        }
    }

    /**
     * 清空已拍摄图片并重置拍摄页面
     */
    fun resetCaptureUi(refresh: Boolean = false) {
        // A fresh list, not clear(), so lists already placed in a Photo keep their paths.
        this.photoPaths = mutableListOf()
        // In multi mode updateThumbnail then shows a count of 0 for the empty list.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            updateThumbnail()
        }
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(2131034159))
        findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(2131165398)
        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(2131034176))
        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(2131034357)
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
        // In card mode refresh becomes showCardMode's hasBackCard, so the default false hides the
        // back-card button.
        if (contentType == 1) {
            // 卡证
            findViewById<TextView>(R.id.tv_number).text = "0/2"
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
            cardType?.let { v -> showCardMode(v, refresh) }
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        }
    }

    /**
     * Album results (700/701) are handled first. The resultCode checks that follow run for any
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // The album request is answered by PhotoPickerActivity with result code 701.
            if (requestCode == 700 && resultCode == 701 && data != null) {
                val returnPhoto = data.getParcelableExtra<Photo>("photos")
                // A repeat request passes the picked Photo straight back with 601, like
                // finishWithPhotos does for captured photos.
                if (this.isAgain != 0) {
                    val intent = Intent().apply {
                        putExtra("photos", returnPhoto)
                    }

                    setResult(601, intent)
                    finish()
                } else {
                    startActivityForResult(
                        Intent(this, PhotoEditActivity::class.java).putExtra("photos", returnPhoto)
                            .putExtra("contentType", contentType)
                            .putExtra("cardType", cardType)
                        , 998
                    )

                    // The editor is started before the reset, which only clears local state and
                    // views.
                    resetCaptureUi()
                }
            }
            // Result 999: for type 22 the returned Photo goes to PhotoSaveActivity, which is
            // started by class name, and this screen closes. Types 33 to 66 just close. Types 0
            // and 1 stay open.
            if (resultCode == 999) {
                if (contentType == 22) {//添加水印
                    if (data != null) {
                        val photo = data.getParcelableExtra<Photo>("photos")
                        startActivity(Intent().setClassName(this, "com.app.module.ui.PhotoSaveActivity").putExtra("photos", photo)
                            .putExtra("contentType", contentType))
                        finish()
                    }
                } else if (contentType == 55 || contentType == 44 || contentType == 33 || contentType == 66) {
                    finish()
                }
            }
            // Result 599 always closes this screen.
            if (resultCode == 599) {
                finish()
            }


        } catch (e: Exception) {
        }
    }

    override fun initData() {}

    /** Views are looked up by id each time, so there is no view cache to clear. */
    fun viewCache() = Unit

    private fun bindCamera(it: ListenableFuture<ProcessCameraProvider>) {

        // The listener runs after the future completes, so get() returns without blocking. On
        // failure a toast is shown and the earlier imageCapture, if any, is kept.
        try {
            // CameraProvider
            cameraProvider = it.get()

        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }

        // Build and bind the camera use cases
        val rotation: Int = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: 0

        // CameraProvider
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Preview
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // ImageAnalysis
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
            .apply{
                // The analyzer can then be assigned to the instance
                setAnalyzer(cameraExecutor) { image ->
                    image.imageInfo.rotationDegrees
                }
            }


        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()


        // All three use cases share the display rotation, or 0 when the preview view is detached,
        // and ask for 1080×1920, which CameraX treats as a target and matches to the closest
        // supported size. The camera is released when this activity's lifecycle is destroyed.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis)


            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (exc: Exception) {
            // A bind failure is only logged: imageCapture still refers to the new, unbound use
            // case, so a capture fails through onError.
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }

    /**
     * Each non-null fileNames value re-runs the layout for the current contentType, which also
     * resets maxPhotos and the capture-mode selection.
     */
    override fun observeViewModel() {
        viewModel.fileNames.observe(this) { fileNames ->
            fileNames?.let {
                updateLayoutForMode(-1)
            }
        }

    }

    /**
     * Launchers for adding pages to saved items, each asking for at most 20 pages in all.
     */
    companion object {
        /**
         * A typeNo outside this map gives a null cardType. In the file launcher, the page count is
         * the length of the JSON array in file.checksum, and an empty string counts as "[]", which
         * is 0. For example, an array of 3 entries sends isSelectorqNumber 17, and that launcher
         * uses file.type as contentType.
         */
        private val CARD_TYPES = mapOf(12 to "护照", 13 to "银行卡", 15 to "卡证", 17 to "驾驶证")

        /** Adds pages to the saved document [file]: the new pages come back with 601 and "photos". */
        fun startActivityForResult(activity: Activity, resultCode: Int, isCard: Boolean, title: String, level: Int, file: FileEntity, requestCode: Int) =
            addPages(activity, file.type, file.fileName, JSONArray(file.checksum.ifEmpty { "[]" }).length(), requestCode)

        /** Adds a page to a saved card of type [typeNo] that has [pageCount] pages: it comes back with 601 and "photos". */
        fun startActivityForResult(activity: Activity, resultCode: Int, title: String, requestCode: Int, pageCount: Int, typeNo: Int) =
            addPages(activity, 1, CARD_TYPES[typeNo], pageCount, requestCode)

        /** A repeat request (isagin 2) for up to 20 pages in all, of which [pageCount] are there already. */
        private fun addPages(activity: Activity, contentType: Int, cardType: String?, pageCount: Int, requestCode: Int) =
            activity.startActivityForResult(Intent(activity, ComicCameraActivity::class.java).putExtra("contentType", contentType)
                .putExtra("cardType", cardType).putExtra("isagin", 2).putExtra("isSelectorqNumber", 20 - pageCount), requestCode)
    }
}
