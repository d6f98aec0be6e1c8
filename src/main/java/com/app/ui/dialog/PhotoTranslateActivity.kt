/*
 * Shows a captured photo, uploads a compressed copy for image translation and displays the
 * translated image that comes back. The flow runs from initView through checkKeysAndStart, which
 * first fetches and stores the ak/sk key pair if either is missing, then compressAndUpload, which
 * gets an access token, then startTranslation, which ends in the success UI or in
 * resetAfterFailure. pasteImg and translatedBitmap together mark a usable result: failures clear
 * both, and the save and toggle clicks act only when pasteImg is non-empty and the bitmap is
 * non-null. translateMode records which image is on screen, and disposable holds the timer that
 * hides the toggle hint.
 */
package com.app.ui.dialog

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import appbase.helper.ext.getToText
import common.ext.core.runOnActivity
import appbase.helper.ext.saveBitmap
import appbase.helper.ext.saveImage
import common.ext.core.runOnAttached
import app.network.api.ServiceApiClient as ApiClient
import app.ui.dialog.ConfirmDialog as CommonDialog
import appbase.ui.common.widget.PictureSaver
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.ToastUtil
import common.utils.core.StatusBarHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import com.bumptech.glide.Glide
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import compressor.image.core.Luban
import compressor.image.core.CompressListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Every outcome path ends by finishing the activity: exit, retake, no-data confirm, or a completed
 * save.
 */
class PhotoTranslateActivity : BaseActivity() {
    /**
     * Holds the timer started by setTranslateMode. It is disposed on each toggle and in onDestroy,
     * so an older timer's hide cannot cut a newer hint short or run after the screen is gone.
     */
    private var disposable: Disposable? = null
    override fun getLayoutRes(): Int {
        return 2131427390
    }
    override fun initData() {}
    private var exitDialog: CommonDialog? = null
    private var noDataDialog: CommonDialog? = null
    /**
     * Comes from the "photos" extra. While it is null, no translation is ever started, whether
     * from initView or from the language picker.
     */
    var photoPath:String?=null
    /**
     * from and to are the language codes sent as form fields. fromTxt and toTxt are only the
     * labels shown in tv_form and tv_to.
     */
    var from:String="auto"
    var to:String="en"
    var fromTxt="自动检测"
    var toTxt="英语"
    /**
     * Base64 image text from the translation response. Every failure path sets it to the empty
     * string, never to null.
     */
    var pasteImg:String?=null
    var languageDialog:LanguagePickerDialog?=null
    var scanProgressDialog:ScanProgressDialog?=null
    var translated=false
    var translatedBitmap:Bitmap? = null
    /**
     * Insertion-ordered cache filled by findCachedView.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Looks up each id once and caches only non-null views. A missing id is not cached, so it is
     * searched again on every call. Every caller casts the result with as, which throws if the
     * view is absent.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topView = findCachedView(R.id.rl_top) as RelativeLayout
        StatusBarHelper.fitTitleBar(this@PhotoTranslateActivity, topView)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        (findCachedView(R.id.iv_close) as ImageView).setOnClickListener { showExitDialog() }
        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener { showExitDialog() }
        // Extras are read only when an intent exists. Otherwise the field defaults stay, and
        // tv_form and tv_to keep their layout text.
        val intent = intent
        if (intent != null) {
            photoPath = intent.getStringExtra("photos")
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()
            (findCachedView(R.id.tv_form) as TextView).text=fromTxt
            (findCachedView(R.id.tv_to) as TextView).text=toTxt

        }
        // Loads the original photo first, then starts the pipeline straight away. There is no
        // separate start button.
        photoPath?.let { path ->
            Glide.with(this).load(path).into(findCachedView(R.id.iv_translation_content) as ImageView)
            checkKeysAndStart()
        }
        ViewClickHelper.onSingleClick(findCachedView(R.id.tv_save) as TextView, object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                // Saving runs only inside saveImage's callback. With a result present it goes to
                // showSaveChoice when translated is false. With no result it shows the no-data
                // dialog, whose confirm closes the screen.
                saveImage(this@PhotoTranslateActivity, getToText(), 1){
                    runOnActivity(this@PhotoTranslateActivity) {
                        if (!pasteImg.isNullOrEmpty()&&translatedBitmap!=null){
                            if (!translated){
                                showSaveChoice()
                            }
                        }else{
                            showNoDataDialog()
                        }
                    }
                }
            }
        })
        ViewClickHelper.onSingleClick(findCachedView(R.id.tv_agin_shoot) as TextView, object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                // The retake dialog shares exitDialog with showExitDialog. The constructor texts
                // apply only when it is first created, so the title and tip are set again after
                // show. showExitDialog sets its own texts back the same way. Both confirms just
                // finish.
                runOnAttached(this@PhotoTranslateActivity){
                    // Retake confirmation reuses the exit dialog instance
                    if (exitDialog == null) {
                        exitDialog = CommonDialog(
                            this@PhotoTranslateActivity,
                            "重拍替换",
                            "重拍替换将删除当前图片，确定重拍吗？"
                        )
                    }
                    exitDialog!!.setConfirmListener(object : CommonDialog.ConfirmListener {
                        override fun onConfirm() {
                            finish()
                        }
                    })
                    exitDialog!!.show()
                    exitDialog!!.setTitleText("重拍替换")
                    exitDialog!!.setTipText("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })
        ViewClickHelper.onSingleClick(findCachedView(R.id.iv_translation_content) as ImageView, object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                // Toggles between the translated bitmap (mode 1) and the original photo (mode 0).
                // For example, in mode 1 a tap reloads photoPath through Glide and sets 0, and the
                // next tap shows translatedBitmap and sets 1. Tapping before a result exists does
                // nothing.
                if (!pasteImg.isNullOrEmpty()&&translatedBitmap!=null){
                    if (translateMode==1){
                        photoPath?.let {it1->
                            Glide.with(this@PhotoTranslateActivity).load(it1).into(findCachedView(R.id.iv_translation_content) as ImageView)
                        }
                        translateMode=0
                    }else{
                        (findCachedView(R.id.iv_translation_content) as ImageView).setImageBitmap(translatedBitmap)
                        translateMode=1
                    }
                    // Drops the previous hint timer before setTranslateMode starts a new one, so
                    // each tap gives the hint its full display time.
                    disposable?.dispose()
                    setTranslateMode(translateMode)
                }
            }
        })
        ViewClickHelper.onSingleClick(findCachedView(R.id.ly_translation) as RelativeLayout, object : ViewClickHelper.OnSingleClickListener {
            override fun onClick() {
                runOnAttached(this@PhotoTranslateActivity){
                    openLanguagePicker()
                }
            }
        })
    }
    /**
     * Back goes through the same confirm dialog as the close and back icons instead of leaving at
     * once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }
    /**
     * Uses the key pair cached in PreferenceStore. Only when either value is null or empty does it
     * fetch a new pair from the network.
     */
    private fun checkKeysAndStart() {
        val ak = PreferenceStore.getString("baidu_ak")
        val sk = PreferenceStore.getString("baidu_sk")
        if (!ak.isNullOrEmpty() && !sk.isNullOrEmpty()) {
            compressAndUpload()
        } else {
            fetchBaiduKeys()
        }
    }
    private fun fetchBaiduKeys() {
        // On success the pair is stored before the upload resumes, so compressAndUpload reads it
        // back from PreferenceStore. The upload runs through runOnUiThread because it changes
        // views. error() leaves the screen unchanged and shows no prompt.
        KeyInfro.getAcccount("YOUR_APP_NAME", false,"YOUR_APP_SECRET", object : AccountCallBack() {
            override fun baiduInfro(appId: String, security: String) {
                PreferenceStore.put("baidu_ak", appId)
                PreferenceStore.put("baidu_sk", security)
                runOnUiThread {
                    compressAndUpload()
                }
            }

            override fun error() {
            }
        })
    }
    /**
     * Puts the screen into scanning state first: close visible, retake and save hidden, overlay
     * shown with empty text. Then it compresses the photo and, from Luban's success callback,
     * requests a token and sends the image.
     */
    private fun compressAndUpload() {
        (findCachedView(R.id.iv_close) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.tv_agin_shoot) as TextView).visibility = View.GONE
        (findCachedView(R.id.tv_save) as TextView).visibility = View.GONE
        (findCachedView(R.id.scanner_view) as FrameOverlayView2).setText("")
        (findCachedView(R.id.scanner_view) as FrameOverlayView2).visibility = View.VISIBLE
        // Runs only when photoPath is non-null, which both callers guarantee: the initView
        // let-block and the language picker's listener, which checks it.
        val inputPath=photoPath!!
        val file = File(inputPath)
        Luban.with(this, file)
            .setMaxWidth(4096)
            .setMaxHeight(4096)
            .setMaxSize(4096)
            .setCompressListener(object : CompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    file?.let { it ->
                    lifecycleScope.launch {
                            try {
                                // Standard OAuth2 client_credentials fields, filled from the
                                // stored ak and sk.
                                val accessMap = HashMap<String, Any?>()
                                accessMap["grant_type"] = "client_credentials"
                                accessMap["client_id"] = PreferenceStore.getString("baidu_ak")
                                accessMap["client_secret"] = PreferenceStore.getString("baidu_sk")
                                val accessResp = ApiClient(3).service.fetchAccessToken(accessMap)
                                // Reads the token by round-tripping the typed response through
                                // Gson into JSON. getString throws if the field is absent, and the
                                // catch below then prompts as a failed translation does.
                                val token = JSONObject(Gson().toJson(accessResp)).getString("access_token")
                                // An empty token is treated like any other failure, so the user
                                // sees the no-data dialog.
                                if (token.isNotEmpty()) {
                                    // Multipart text fields sent with the image. from and to are
                                    // read at this moment, so a language picked just before the
                                    // retake is the one used.
                                    val dataMap = HashMap<String?, RequestBody?>()
                                    dataMap["from"] = toRequestBody(from)
                                    dataMap["to"] = toRequestBody(to)
                                    dataMap["v"] = toRequestBody("3")
                                    dataMap["paste"] = toRequestBody("1")
                                    startTranslation(token, dataMap, createFilePart(it, "image"))
                                } else resetAfterFailure()
                            } catch (e: Exception) {
                                // Cancellation from lifecycleScope must propagate. Swallowing it
                                // would show the failure dialog on a screen that is closing.
                                if (e is CancellationException) throw e
                                resetAfterFailure()
                            }
                        }
                    }
                }
                override fun onError(e: Throwable?) {
                    // A photo that can't be compressed is never sent; it ends as a failed translation does.
                    resetAfterFailure()
                }
            })
    }
    /**
     * The part is always labelled image/jpeg, whatever format the compressed file is in.
     */
    fun createFilePart(file: File, name: String): MultipartBody.Part {
        val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(name, file.name, requestFile)
    }
    /**
     * Wraps a plain string as a multipart form value.
     */
    fun toRequestBody(value: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
    }
    /**
     * Three outcomes: no data, empty pasteImg, or an exception all clear the result and call
     * resetAfterFailure. A non-empty pasteImg switches to the result UI.
     */
    private fun startTranslation(accessToken: String, dataMap: HashMap<String?, RequestBody?>, imagePart: MultipartBody.Part) {
        lifecycleScope.launch {
            try {
                val response = ApiClient(3).service.translateImage(accessToken, dataMap, imagePart)
                // Data is sent only on success; a refused request carries error_code/error_msg alone.
                if (response.data != null) {
                    pasteImg = response.data.pasteImg
                    if (pasteImg.isNullOrEmpty()) {
                        translatedBitmap = null
                        pasteImg = ""
                        resetAfterFailure()
                    } else {
                        // pasteImg was checked as non-empty above. If decodeByteArray cannot read
                        // the bytes, translatedBitmap stays null, and save and toggle then behave
                        // as if there were no result.
                        runOnActivity(this@PhotoTranslateActivity){
                            (findCachedView(R.id.tv_agin_shoot) as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.tv_save) as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.iv_close) as ImageView).visibility = View.GONE
                            (findCachedView(R.id.scanner_view) as FrameOverlayView2).visibility = View.GONE
                            ToastUtil.show("翻译成功")
                            val decodedBytes = Base64.decode(pasteImg, Base64.DEFAULT)
                            translatedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                            (findCachedView(R.id.iv_translation_content) as ImageView).setImageBitmap(translatedBitmap)
                            // The translated image is now on screen, so the mode is 1 and the hint
                            // offers to switch back to the original.
                            setTranslateMode(1)
                        }
                    }
                } else {
                    translatedBitmap = null
                    pasteImg = ""
                    resetAfterFailure()
                }
            } catch (e: Exception) {
                // Leaving the screen cancels the request; that is no failure to prompt about.
                if (e is CancellationException) throw e
                translatedBitmap = null
                pasteImg = ""
                resetAfterFailure()
            }
        }
    }
    /**
     * Clears both result fields, so the save and toggle clicks become no-ops. It also restores the
     * close button and shows the no-data dialog, whose confirm finishes the activity.
     */
    private fun resetAfterFailure() {
        translatedBitmap = null
        pasteImg = ""
        (findCachedView(R.id.tv_agin_shoot) as TextView).visibility = View.GONE
        (findCachedView(R.id.tv_save) as TextView).visibility = View.GONE
        (findCachedView(R.id.iv_close) as ImageView).visibility = View.VISIBLE
        showNoDataDialog()
    }
    /**
     * 1 means the translated bitmap is shown, 0 means the original photo. Only setTranslateMode
     * and the image click change it.
     */
    private var translateMode=1
    /**
     * Shows the tv_qh hint, whose text names the image a tap will switch to, then hides it after a
     * short delay.
     */
    private fun setTranslateMode(mode:Int){
        translateMode=mode
        (findCachedView(R.id.tv_qh) as TextView).visibility=View.VISIBLE
        if (translateMode==1){
            (findCachedView(R.id.tv_qh) as TextView).text="点击图片切换原图"
        }else{
            (findCachedView(R.id.tv_qh) as TextView).text="点击图片切换译图"
        }
        // intervalRange(0, 4, 0, 1s) emits 0 to 3 at 0, 1, 2 and 3 seconds and completes after the
        // last one. The hint therefore disappears about three seconds after each call, on the main
        // thread.
        disposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete {
                (findCachedView(R.id.tv_qh) as TextView).visibility=View.GONE
            }
            .subscribe()
    }
    /**
     * 退出确认弹窗
     */
    private fun showExitDialog() {
        // Created once and reused. The listener and texts are reapplied on every call because the
        // retake path overwrites them on the same instance.
        if (exitDialog == null) {
            exitDialog = CommonDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        }
        exitDialog!!.setConfirmListener(object : CommonDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitDialog!!.show()
        exitDialog!!.setTitleText("提示")
        exitDialog!!.setTipText("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * 无数据提示
     */
    private fun showNoDataDialog() {
        // Created once. The confirm listener is attached after show, and confirming always closes
        // the screen.
        if (noDataDialog == null) {
            noDataDialog = CommonDialog(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false
            )
        }
        noDataDialog!!.show()
        noDataDialog!!.setConfirmListener(object : CommonDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
    }
    /**
     * The dialog instance is kept between opens, and its listener is replaced each time. A
     * selection updates the codes and labels, then reruns the whole pipeline with a fresh token
     * and a fresh compression.
     */
    private fun openLanguagePicker(){
        if (languageDialog==null){
            languageDialog=LanguagePickerDialog(this)
        }
        languageDialog!!.showWithBackStack(supportFragmentManager)
        languageDialog!!.setListener(object :LanguagePickerDialog.OnLanguageSelectedListener{
            override fun onLanguagesSelected(
                fromLang: String,
                toLang: String,
                fromText: String,
                toText: String
            ) {
                from=fromLang
                to=toLang
                fromTxt=fromText
                toTxt=toText
                (findCachedView(R.id.tv_form) as TextView).text=fromTxt
                (findCachedView(R.id.tv_to) as TextView).text=toTxt
                if (photoPath != null) checkKeysAndStart()
            }
        })
    }
    private fun showSaveChoice() {
        if (scanProgressDialog == null) {
            scanProgressDialog = ScanProgressDialog(this, 1)
        }
        scanProgressDialog!!.showWithBackStack(supportFragmentManager)
        // The file name is the current time in milliseconds, so repeated saves do not collide by
        // name.
        PictureSaver.save(this, "${System.currentTimeMillis()}.png")
        translatedBitmap?.let {
            val savePath = saveBitmap(it,this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, savePath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePath")))
            ToastUtil.show("保存完成")
        }
        setResult(996, Intent())
        finish()
    }

    /**
     * Stops a pending hint timer so its hide step cannot touch views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

}
