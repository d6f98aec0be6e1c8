package com.app.module.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelnovia.bean.CorrectResult
import com.dh.box.juneng.R
import com.app.module.base.BaseVmActivity
import com.common.dialog.LoadingDialog
import com.brarolin.camera.CameraViewModel
import core.media.util.image.tool.PermissionUtil
import core.ui.util.StatusBarHelper
import core.ui.util.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import ud569rruc5d0uc5d0ud569ub108.u30b1u30derud569u30der.u30b1u30derud569u30der.uc5d0ud569ud569ub108ub108u30de.uc5d0ub108u30b1uc5d0u30deud569ud569uc5d0r.uc5d0ud569ud569ub108ub108u30de.uc5d0ud569ud569ub108ub108u30de

class TextCorrectActivity : BaseVmActivity<CameraViewModel?>() {
    private var progressDialog: LoadingDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<View>(R.id.rl_top) as RelativeLayout
        StatusBarHelper.setTopBar(this, rlTop)

        // 返回按钮
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View -> onBackClick(v) }

        // 标题
        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTitle.text = "文本纠错"

        // 开始纠错按钮
        val tvStartCorrect = findViewById<View>(R.id.tv_start_correct) as TextView
        // The input is only checked for emptiness here; requestCorrection reads the field again
        // itself.
        ViewClickHelper.bindClick(tvStartCorrect, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                val etContent = findViewById<View>(R.id.et_content) as EditText
                val inputText = etContent.text.toString().trim()

                // Whitespace-only input counts as empty because of trim.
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

    override fun provideViewModel(): CameraViewModel? {
        return uc5d0ud569ud569ub108ub108u30de.ケマr합マr(
                this, CameraViewModel::class, null, null
        )
    }

    override fun observeViewModel() {
        viewModel!!.getEcnetResult().observe(this) { it: CorrectResult? -> handleResult(it) }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    // 纠错方法
    private fun requestCorrection() {
        // One loading dialog is reused across requests.
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        progressDialog!!.show(supportFragmentManager)

        PermissionUtil.request(this, null, 1, object : PermissionUtil.PermissionCallback {
            override fun onSuccess(gmtModified: String?) {
               try {
                   val map = HashMap<String, String>()
                   val etContent = findViewById<View>(R.id.et_content) as EditText
                   map["text"] = etContent.text.toString().trim()

                   // With a null or empty value no request is sent and the loading dialog stays
                   // shown.
                   if (!gmtModified.isNullOrEmpty()) {
                       viewModel!!.ecnetIdenty(
                               gmtModified, map
                       )
                   }
               }catch (e:Exception){
                   e.printStackTrace()
                   // On failure the loading dialog is closed so the screen is not left blocked.
                   progressDialog?.dismiss()
               }

            }

            // Permission denial closes the loading dialog without a message.
            override fun onError(msg: String?) {
                progressDialog?.dismiss()
            }
        })
    }

    // 处理纠错结果
    private fun handleResult(result: CorrectResult?) {
        // The dialog closes for every result, including null.
        progressDialog?.dismiss()
        try {
            // CorrectionActivity opens only when there is at least one fragment; null or empty
            // results show the no-result toast.
            if (result?.getItem()?.vec_fragment != null && result.getItem()!!.vec_fragment!!.size > 0) {
                val intent = Intent(this, CorrectionActivity::class.java)
                intent.putExtra(
                        "ecnet_content", result.getItem()
                )
                startActivity(intent)
            } else {
                ToastUtil.show("无识别结果")
            }
        } catch (e: Exception) {
        }
    }
}
