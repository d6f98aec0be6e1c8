/*
 * Shows a set of captured photos in a swipeable pager and, depending on an integer content type
 * read from the launching intent, offers watermarking, cropping, rotating, retaking, object
 * recognition or text extraction on them. The pages arrive as a Photo parcelable in photos;
 * watermark edits go to a second list, marketPhotos, which when set is preferred as the crop
 * source and as the photos handed back to the caller. Most buttons hand an action object built
 * around this activity to runOnAttached or runOnActivity, and those actions work through this
 * class's public fields and methods. Recognition results come back through the view model's
 * LiveData and open ResultActivity with request 777, whose result code decides whether a
 * FileEntity record is stored before this screen finishes with 999. A result for request 600 with
 * code 601 replaces the page whose slot deletePhoto recorded in position.
 */
package com.app.feature.photo.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.network.api.ServiceApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.View
import java.io.File
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.WordsResultBean
import com.baidu.ocr.ui.crop.CropView
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import com.drasator.main.ui.adapter.UrlThumbAdapter
import com.app.main.ui.dialog.OcrResultDialog
import app.ui.widget.dialog.popup.LoadingDialog
import com.brarolin.camera.CameraViewModel
import app.data.file.FileEntity
import common.image.util.BitmapUtils.addWatermark
import common.image.util.BitmapUtils.saveBitmapToFile
import common.ext.core.runOnAttached
import common.ext.core.runOnActivity
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.StatusBarHelper
import app.ui.base.widget.dialog.InputDialog
import common.core.util.io.file.FileUtils
import app.ui.dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.RefreshImagesAction
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.RemovePhotoAction
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.ShowCropAction
import com.zalrevia.dksekrgf.diaudiserg.awieuirg.ShowRetakeDialogAction

/**
 * Fields and several methods are public so that the action objects created in initView can read
 * and change them. Code throughout uses !! on photos and its paths, so it assumes both are
 * non-null once the screen is set up.
 */
class PhotoEditActivity : BaseVmActivity<CameraViewModel>() {

    /**
     * Built on first access; initView fills it from photos.paths, and onActivityResult asks it to
     * rebind a page after a retake.
     */
    val previewAdapter by lazy { UrlThumbAdapter(this) }

    /**
     * The pages passed in the intent extra "photos"; the retake branch of onActivityResult writes
     * into its paths list by index.
     */
    var photos: Photo? = null
    /**
     * The watermarked version of the pages; saveWatermarkedImage replaces entries in its paths,
     * and when it is non-null it wins over photos for cropping and for the returned extra.
     */
    var marketPhotos: Photo? = null
    var cropPhotos: Photo? = null
    /**
     * Slot of the page being retaken, recorded by deletePhoto and used by onActivityResult to
     * place the returned path; it starts at 0.
     */
    private var position = 0
    /**
     * Read from the intent with default 0, which matches no branch below, so the title and buttons
     * then stay as the layout defines them; it is also stored as FileEntity.type.
     */
    var contentType = 0
    /**
     * Filled by readPages with one entry per page, in page order, and handed to OcrResultDialog
     * when that dialog is first built.
     */
    private var results: List<WordsResultBean> = mutableListOf()
    /**
     * Dialogs are created lazily on first use and then reused.
     */
    var ocrResultDialog: OcrResultDialog? = null
    var watermarkDialog: InputDialog? = null
    var progressDialog: LoadingDialog? = null
    var retakeDialog: ConfirmDialog? = null
    private var exitDialog: ConfirmDialog? = null
    /**
     * Stored as the record's fileName when a record is saved.
     */
    var cardType: String = ""
    /**
     * When true, the delete icon is hidden and saving from the OCR dialog returns the photos with
     * result 1009 instead of inserting a record.
     */
    var isEdit: Boolean = false

    override fun getLayoutId(): Int {
        // layout resource id
        return 2131427372
    }

    /**
     * Koin resolves the CameraViewModel for this activity.
     */
    override fun createViewModel(): CameraViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // The extras must be read before the rest of initView, because the title, the button set
        // and the pager all depend on contentType and photos.
        intent?.let {
            photos = it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType", 0)
            cardType = it.getStringExtra("cardType") ?: ""
            isEdit = it.getBooleanExtra("isEdit", false)
            if (isEdit) {
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }

        // The back arrow leads to the same exit confirmation as the system back key.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        // content types: 22 watermark, 33 fruit/vegetable, 44 animal, 55 text, 66 typo extraction
        when (contentType) {
            // Only types 22, 33 and 44 get a retake action in the top bar; 55 and 66 leave the
            // right-hand text alone.
            22,
            33,
            44 -> {
                findViewById<TextView>(R.id.tv_right).text = "重拍"
                findViewById<TextView>(R.id.tv_right).setOnClickListener { onRetakeClick(it) }
            }
        }

        // The title text is chosen per content type.
        when (contentType) {
            22 -> {
                findViewById<TextView>(R.id.tv_title).text = "添加水印"
            }
            33 -> {
                findViewById<TextView>(R.id.tv_title).text = "果蔬识别"
            }
            44 -> {
                findViewById<TextView>(R.id.tv_title).text = "动物识别"
            }
            55 -> {
                findViewById<TextView>(R.id.tv_title).text = "文字提取"
            }
           66->{
               findViewById<TextView>(R.id.tv_title).text = "错别字提取"
           }
        }
        // Keeps one neighbouring page created on each side of the visible one.
        findViewById<ViewPager2>(R.id.imgs_viewpager).offscreenPageLimit = 1
        // With no photos the pager gets no adapter and the counter is left as laid out; with three
        // paths the counter starts at "1/3".
        photos?.let {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = previewAdapter
            previewAdapter.setNewInstance(it.paths)
            var text = findViewById<TextView>(R.id.tv_photo_number)
            text.text = "1/${it.paths!!.size}"
        }
        // Picks the action buttons per type: 22 shows crop, retake and watermark; 33 and 44 hide
        // those and show only the recognise button; 55 and 66 show rotate, crop and retake but not
        // watermark.
        when (contentType) {
            22 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.GONE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            33,
            44 ->{
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
                findViewById<TextView>(R.id.tv_immediate_verification).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text="立即识别"
            }
            55,
            66 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
        }
        // On each page change the counter and the prev/next arrows are refreshed from the 1-based
        // page number. For example, with 3 pages and index 2 selected, current is 3, equal to the
        // size, so next is disabled and back enabled; with a single page both arrows are disabled.
        findViewById<ViewPager2>(R.id.imgs_viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The first page never triggers NoOpAction. Only pages 1 and up do.
                if (position != 0) {
                    runOnAttached(this@PhotoEditActivity, NoOpAction)
                }
                // icons: 2131492908/2131492909 next enabled/disabled, 2131492881/2131492882 back enabled/disabled
                photos?.let {
                    val current = position + 1
                    val tvPhotoNumber = findViewById<TextView>(R.id.tv_photo_number)
                    tvPhotoNumber.text = "$current/${it.paths!!.size}"
                    if (it.paths!!.size == 1) {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492909)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(2131492882)
                    } else {
                        if (current == 1) {
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(2131492882)
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492908)
                        } else {
                            if (current == it.paths!!.size) {
                                findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                                findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492909)
                                findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                                findViewById<ImageView>(R.id.iv_back_photo).setImageResource(2131492881)
                            } else {
                                findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                                findViewById<ImageView>(R.id.iv_next_photo).setImageResource(2131492908)
                                findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                                findViewById<ImageView>(R.id.iv_back_photo).setImageResource(2131492881)
                            }
                        }
                    }
                }
            }
        })
        // The arrows move one page; delete goes to RemovePhotoAction.
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener { onPrevClick(it) }
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener { onNextClick(it) }
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener { onDeleteClick(it) }
        // Each remaining control is bound through ViewClickHelper to an action object that
        // receives this activity. Most run through runOnAttached; crop saving and recognition
        // upload use runOnActivity.
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_agin_shoot), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, ShowRetakeDialogAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_wate_matermark), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, WatermarkDialogAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_copy), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, CopyAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_corp_photo), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, ShowCropAction(this@PhotoEditActivity))
            }
        })
        // Closing the crop view just leaves crop mode, restoring the pager and bottom bar.
        ViewClickHelper.bindClick(findViewById<ImageView>(R.id.iv_corp_colse), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                setCropMode(false)
            }
        })
        // Saving a crop goes through CropSaveAction, which reads the current page through this
        // activity.
        ViewClickHelper.bindClick(findViewById<ImageView>(R.id.iv_corp_complate), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnActivity(this@PhotoEditActivity, CropSaveAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_to_left), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, RotatePhotoAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_to_left_one), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, MergePhotosAction(this@PhotoEditActivity))
            }
        })
        // Closing the rotate bar returns to the original layout without running
        // RefreshImagesAction.
        ViewClickHelper.bindClick(findViewById<ImageView>(R.id.iv_left_colse), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                showOriginalLayout()
            }
        })
        ViewClickHelper.bindClick(findViewById<ImageView>(R.id.iv_left_complate), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, RefreshImagesAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_to_left_one_action), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, ToLeftOneAction(this@PhotoEditActivity))
            }
        })
        // The recognise button starts PhotoUploadAction; its answers arrive through the LiveData
        // observed in observeViewModel.
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_immediate_verification), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnActivity(this@PhotoEditActivity, PhotoUploadAction(this@PhotoEditActivity))
            }
        })

        // This control is hidden for types 33 and 44, so only the other types can reach
        // ListCompleteAction.
        ViewClickHelper.bindClick(findViewById<LinearLayout>(R.id.ly_complte), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@PhotoEditActivity, ListCompleteAction(this@PhotoEditActivity))
            }
        })
    }

    /**
     * Both observers are tied to this activity's lifecycle. The ingredient result is the type 33
     * path and goes to onOcrResult; the animal result goes to onObjectResult.
     */
    override fun observeViewModel() {
        viewModel.ingredientResult.observe(this) {
            onOcrResult(it)
        }
        viewModel.animalResult.observe(this) {
            onObjectResult(it)
        }
    }

    /**
     * Shows the pager with the rotate bar and page selector, and hides the bottom bar and the
     * second scroll view.
     */
    fun showPreviewLayout() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
    }

    /**
     * Exact inverse of showPreviewLayout for the same five views.
     */
    fun showOriginalLayout() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    fun onBackClick(view: View) {
        showExitDialog()
    }

    fun onRetakeClick(view: View) {
        runOnAttached(this@PhotoEditActivity, ShowRetakeDialogAction(this@PhotoEditActivity))
    }

    /**
     * Moves one page forward; the page callback then refreshes the counter and arrows.
     */
    fun onNextClick(view: View) {
        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1);
    }

    fun onDeleteClick(view: View) {
        runOnAttached(this, RemovePhotoAction(this))
    }

    fun onPrevClick(view: View) {
        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() - 1);
    }

    /**
     * The progress dialog is dismissed first so it closes on every outcome. A null result, a null
     * result_num or a count of 0 or less shows a toast; otherwise ResultActivity opens with type
     * 33, the result and the first photo path under request 777, which onActivityResult handles.
     * Any exception, for example from photos being null, is caught and dropped.
     */
    fun onOcrResult(identifyResult: IdentifyResult?) {
        progressDialog?.dismiss()
        try {
            if (identifyResult?.result == null || identifyResult.result_num == null || identifyResult.result_num!! <= 0) {
                ToastUtil.show("无识别结果")
            } else {
                startActivityForResult(
                    Intent(this@PhotoEditActivity, ResultActivity::class.java)
                        .putExtra("typeResult", 33)
                        .putExtra("dishData", identifyResult)
                        .putExtra("iamgePath", photos!!.paths!!.get(0)),
            777)

            }
        } catch (ignore: Exception) {
        }
    }
    /**
     * Same flow as onOcrResult for type 44, but only a null result counts as empty and no image
     * path is passed.
     */
    fun onObjectResult(animalResult: AnimalResult?) {
        progressDialog?.dismiss()
        try {
            if (animalResult?.result == null) {
                ToastUtil.show("无识别结果")
            } else {
                startActivityForResult(
                    Intent(this@PhotoEditActivity, ResultActivity::class.java)
                        .putExtra("typeResult", 44)
                        .putExtra("dishData", animalResult),
            777)
            }
        } catch (ignore: Exception) {
        }
    }
    /**
     * The system back key never finishes directly; it always asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * The dialog is built once. The confirm listener is set again on every call, and the title and
     * tip are set after show(). Confirming finishes without setting a result.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitDialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitDialog!!.show()
        exitDialog!!.setTitleText("提示")
        exitDialog!!.setTipText("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * The index is remembered by the listener and decides the result on saving: 2 finishes with
     * 999 and no extras, 4 finishes with 999 and the photos, and any other value finishes without
     * a result. readPages passes 2.
     */
    private fun showOcrResultDialog(index: Int) {
        if (ocrResultDialog == null) {
            ocrResultDialog = OcrResultDialog(this, results)
        }
        ocrResultDialog?.show(supportFragmentManager)
        ocrResultDialog?.listener = object : OcrResultDialog.ActionListener {
            override fun onAction(action: Int) {
                // action codes sent by the dialog
                when (action) {
                    0 -> {
                        showExitDialog()
                    }
                    // Action 1 saves. It does nothing when there are no photos, and otherwise
                    // shows the progress dialog before either branch runs.
                    1 -> {
                        if (photos == null) return
                        if (progressDialog == null) {
                            progressDialog = LoadingDialog(this@PhotoEditActivity)
                        }
                        progressDialog!!.show(supportFragmentManager)
                        // In edit mode no record is written: the refresh flag is set, and the
                        // watermarked photos if present, else the originals, go back with code
                        // 1009.
                        if (isEdit) {
                            progressDialog?.dismiss()
                            PreferenceStore.putBoolean("isrefresh", true)
                            var intent = Intent()
                            if (marketPhotos != null) {
                                intent.putExtra("photos", marketPhotos)
                            } else {
                                intent.putExtra("photos", photos)
                            }
                            setResult(1009, intent)
                            finish()
                        } else {

                            // The record stores the title as localPath, the current time in
                            // fileSize, and a JSON array of the page paths as checksum. For
                            // example, pages a.jpg and b.jpg give ["a.jpg","b.jpg"], with progress
                            // reported as 0, 1 and 2.
                            updateProgressDialog(0)
                            val file = FileEntity()
                            val time = System.currentTimeMillis()
                            file.downloaded = false
                            file.localPath = photos!!.title
                            file.fileSize = time
                            file.priority = 0
                            file.type = contentType
                            file.fileName = cardType ?: ""
                            val paths: MutableList<String> = mutableListOf()
                            for (i in 0 until photos!!.paths!!.size) {
                                paths.add(photos!!.paths!!.get(i))
                                updateProgressDialog(i + 1)
                            }
                            file.checksum = Gson().toJson(paths)
                            // The insert is tagged "save_insert", and the keyEvent observer reacts
                            // only to that key: it dismisses the dialog, sets the refresh flag,
                            // sets the result chosen by index and finishes.
                            viewModel.insertFile(file, "save_insert")
                            viewModel.keyEvent.observe(this@PhotoEditActivity) {
                                when (it) {
                                    "save_insert" -> {
                                        progressDialog?.dismiss()
                                        PreferenceStore.putBoolean("isrefresh", true)
                                        var intent = Intent()
                                        when (index) {
                                            2 -> {
                                                setResult(999, intent)
                                            }
                                            4 -> {
                                                if (marketPhotos != null) {
                                                    intent.putExtra("photos", marketPhotos)
                                                } else {
                                                    intent.putExtra("photos", photos)
                                                }
                                                setResult(999, intent)
                                            }
                                        }
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                    3 -> {
                        // Action 3 goes back one page. Actions 4 (the dialog's next) and 7 to 10 all go forward one page.
                        // ViewPager2 clamps the target, so past either end nothing moves.
                        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() - 1);
                    }
                    4, 7 -> {
                        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1);
                    }
                    8 -> {
                        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1);
                    }
                    9 -> {
                        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1);
                    }
                    10 -> {
                        findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1);
                    }
                }
            }
        }
    }

    /**
     * Progress is pushed only while the loading dialog exists and is showing, as a count against
     * the total page number; 3 pages give 0/3 up to 3/3.
     */
    fun updateProgressDialog(index: Int) {
        if (progressDialog != null && progressDialog?.dialog != null) {
            val dialog = progressDialog!!.dialog
            if (dialog != null && dialog.isShowing) {
                progressDialog?.setProgress(index, photos!!.paths!!.size)
            }
        }
    }

    /**
     * Watermarks `bitmap` with `text`, writes it to a new timestamp-named PNG and points
     * `marketPhotos[index]` at that file. The source bitmap is recycled once the watermark
     * succeeds, so callers must not reuse it. The result is false if watermarking or the write
     * fails.
     */
    fun saveWatermarkedImage(bitmap: Bitmap, text: String, index: Int): Boolean {
        val watermarkedBitmap = addWatermark(this, bitmap, text)
        if (watermarkedBitmap != null) {
            bitmap.recycle()
            // The file name combines the current milliseconds with the page index, so each save
            // gets a new file rather than overwriting the old one.
            val watermarkedFile = FileUtils.createFile(this, "${System.currentTimeMillis()}_$index.png")
            // Both lists are dereferenced with !!, so marketPhotos must already be set when this
            // is called.
            Log.v("fiflepath", photos!!.paths!!.get(0))
            Log.v("fiflepathMarket", marketPhotos!!.paths!!.get(0))
            val success = saveBitmapToFile(watermarkedBitmap, watermarkedFile)
            if (success) {
                // Only marketPhotos is pointed at the new file; photos keeps the original path for
                // that page.
                marketPhotos!!.paths!!.set(index, watermarkedFile.absolutePath)
                Log.v("fiflepath", photos!!.paths!!.get(0))
                Log.v("fiflepathMarket", marketPhotos!!.paths!!.get(0))
                return true
            }
            // Reached only when the write fails; the source bitmap was already recycled above, so
            // both bitmaps are released.
            watermarkedBitmap.recycle()
        }
        return false
    }

    /**
     * Reads crop mode from the crop frame's visibility. The setter lets the action objects enter
     * or leave crop mode even though setCropMode is private.
     */
    var cropVisible: Boolean
        get() = findViewById<FrameLayout>(R.id.fl_crop).visibility == View.VISIBLE
        set(value) = setCropMode(value)

    /** Retaking: the page's file is dropped and [position] keeps its slot for the photo that comes back. */
    fun deletePhoto(index: Int) {
        position = index
        // getOrNull makes an out-of-range index delete nothing, but position is still recorded.
        photos?.paths?.getOrNull(index)?.let { File(it).delete() }
    }

    /**
     * Entering crop mode hides the pager, selector and bottom bar and loads the current page into
     * the CropView, taken from marketPhotos when set and from photos otherwise. Leaving crop mode
     * restores those views and clears the CropView path.
     */
    private fun setCropMode(crop: Boolean) {
        if (crop) {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()) {  //检查索引是否在新列表的范围内
                    findViewById<CropView>(R.id.crop_view).setFilePath(marketPhotos!!.paths!!.get(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()))
                }
            } else {
                if (photos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()) {  //检查索引是否在新列表的范围内
                    findViewById<CropView>(R.id.crop_view).setFilePath(photos!!.paths!!.get(findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()))
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.GONE
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    private fun saveRecord() {
        // Builds the same record as action 1 of the OCR result dialog but registers no observer, so
        // completion is not reported here.
        photos?.let { photos ->
            updateProgressDialog(0)
            val file = FileEntity()
            val time = System.currentTimeMillis()
            file.downloaded = false
            file.localPath = photos.title
            file.fileSize = time
            file.priority = 0
            file.type = contentType
            file.fileName = cardType ?: ""
            val paths: MutableList<String> = mutableListOf()
            for (i in 0 until photos.paths!!.size) {
                paths.add(photos.paths!!.get(i))
                updateProgressDialog(i + 1)
            }
            file.checksum = Gson().toJson(paths)

            viewModel.insertFile(file, "save_insert")
        }
    }

    /**
     * All branches run inside one try, so any exception while handling a result is dropped
     * silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 600/601: a retaken photo replaces the one at the current position
            if (requestCode == 600 && resultCode == 601) {
                data?.let {
                    val returned: Photo? = it.getParcelableExtra("photos")
                    returned?.let { retaken ->
                        if (retaken.paths != null && retaken.paths!!.size > 0) {
                            if (photos != null) {
                                // Overwrites the entry at `position` (the page being retaken,
                                // set by deletePhoto) with the first path of the returned photo.
                                photos!!.paths!!.set(position, retaken.paths!!.get(0))
                                // The watermarked list gets the same new path, so both lists keep
                                // the same page count and order.
                                marketPhotos?.let { market ->
                                    market.paths!!.set(position, retaken.paths!!.get(0))
                                }
                                // Only the retaken page is rebound in the pager.
                                previewAdapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
            // Code 778 from ResultActivity stores a record of the pages and then finishes with
            // 999, while 779 finishes with 999 without saving.
            if (requestCode == 777 && resultCode == 778) {
                saveRecord()
                setResult(999)
                finish()
            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (ignore: Exception) {
        }
    }

    override fun initData() {
    }

    /** Text extraction (55): the text of each page through the general OCR service, one result a page, then the viewer. */
    fun readPages(token: String) = lifecycleScope.launch {
        try {
            // The reads and network calls run on the IO dispatcher, one request per page in path
            // order, so results[i] belongs to page i.
            results = withContext(Dispatchers.IO) {
                photos!!.paths!!.map { path ->
                    val image = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
                    // A new client is built for each page. A null words_result gives an empty
                    // string, and lines "A" and "B" join to "A\nB".
                    val lines = ServiceApiClient(3).service.recognizeGeneral(token, mapOf("image" to image)).words_result
                    WordsResultBean().apply { words = lines.orEmpty().joinToString("\n") { it.words } }
                }
            }
            // Runs back on the main thread once every page is read; passing 2 makes a later save
            // finish with 999 and no extras.
            progressDialog?.dismiss()
            showOcrResultDialog(2)
        } catch (e: Exception) {
            progressDialog?.dismiss()
            ToastUtil.show("识别失败")
        }
    }
}
