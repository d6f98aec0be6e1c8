/*
 * Lets the user enter text, gets an access token through OcrAuth, and asks the view model's
 * ecnetIdenty for a correction. The loading dialog stays up from the request until handleResult,
 * which the ecnetResult observer calls. handleResult opens CorrectionActivity with the result's
 * item when it has fragments, and otherwise shows a toast. Empty or blank input is stopped before
 * any request is made.
 */
package com.app.module.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelnovia.bean.CorrectResult
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import app.ui.widget.dialog.popup.LoadingDialog
import com.brarolin.camera.CameraViewModel
import app.feature.core.ocr.baidu.OcrAuth
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TextCorrectActivity : BaseVmActivity<CameraViewModel?>() {
    /**
     * Created on the first request and reused after that; dismissed on the error path, on an
     * exception while building the request, and when a result arrives.
     */
    private var progressDialog: LoadingDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<View>(R.id.rl_top) as RelativeLayout
        StatusBarHelper.fitTitleBar(this, rlTop)

        // 返回按钮
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View -> onBackClick(v) }

        // 标题
        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTitle.text = "文本纠错"

        // 开始纠错按钮
        val tvStartCorrect = findViewById<View>(R.id.tv_start_correct) as TextView
        ViewClickHelper.bindClick(tvStartCorrect, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                val etContent = findViewById<View>(R.id.et_content) as EditText
                // Trimmed, so input made only of spaces counts as empty and is rejected below.
                val inputText = etContent.text.toString().trim()

                if (inputText.isEmpty()) {
                    ToastUtil.show("请输入需要纠错的内容")
                    return
                }

                // 执行纠错
                requestCorrection()
            }
        })
    }

    override fun initData() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_text_correct
    }

    override fun createViewModel(): CameraViewModel? {
        return getViewModel<CameraViewModel>()
    }

    override fun observeViewModel() {
        // Every result posted to ecnetResult reaches handleResult, which also closes the loading
        // dialog.
        viewModel!!.ecnetResult.observe(this) { it: CorrectResult? -> handleResult(it) }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    // 纠错方法
    private fun requestCorrection() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        progressDialog!!.show()

        // The text is read again inside onSuccess rather than passed in, so whatever the field
        // holds at that moment is what gets sent.
        OcrAuth.setup(this, null, 1, object : OcrAuth.StringCallback {
            override fun onSuccess(accessToken: String) {
               try {
                   val map = HashMap<String, String>()
                   val etContent = findViewById<View>(R.id.et_content) as EditText
                   map["text"] = etContent.text.toString().trim()

                   if (!accessToken.isNullOrEmpty()) {
                       viewModel!!.ecnetIdenty(
                               accessToken, map
                       )
                   }
               }catch (e:Exception){
                   e.printStackTrace()
                   progressDialog?.dismiss()
               }

            }

            // A refused key pair closes the loading dialog and shows the error.
            override fun onError(msg: String) {
                progressDialog?.dismiss()
                runOnUiThread { ToastUtil.show(msg) }
            }
        })
    }

    // 处理纠错结果
    private fun handleResult(result: CorrectResult?) {
        progressDialog?.dismiss()
        try {
            // A non-null item with at least one vec_fragment opens the correction screen; a null
            // result, a null item or an empty list falls through to the toast.
            if (result?.item?.vec_fragment != null && result.item!!.vec_fragment!!.size > 0) {
                val intent = Intent(this, CorrectionActivity::class.java)
                // item is passed as an Intent extra, so its type must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra(
                        "ecnet_content", result.item
                )
                startActivity(intent)
            } else {
                ToastUtil.show("无识别结果")
            }
        } catch (e: Exception) {
        }
    }
}
