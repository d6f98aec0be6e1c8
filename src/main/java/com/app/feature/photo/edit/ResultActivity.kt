/*
 * Shows a recognition result passed in the launching intent, with the content picked by an integer
 * type extra, and reports back to the caller through one of two result codes before finishing.
 * initView fills the title, image and message for the chosen type, then wires the back and save
 * buttons and attaches a fragment into the container.
 */
package com.app.feature.photo.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.ext.common.addFragment
import common.ext.core.runOnActivity
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.IdentifyResult
import com.bumptech.glide.Glide
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

class ResultActivity : BaseActivity() {

    private var resultType = 0

    /**
     * Bound as the click listener of the right-hand title text; result code 778 differs from the
     * back button's 779, so the caller can tell the two exits apart.
     */
    fun saveResult(view: View) {
        runOnActivity(this) {
            ToastUtil.show("保存成功")
            setResult(778)
            finish()
        }
    }

    fun onBackClicked(view: View) {
        setResult(779)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_fee_select_nanny

    override fun setupViews() {

    }


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.ll_result_top_title))
        StatusBarHelper.setLightStatusBar(this, false)

        // Defaults to 0 when absent; any value other than 55, 44 or 33 leaves the title and
        // message untouched, and only the buttons and fragment are set up.
        resultType = intent.getIntExtra("typeResult", 0)

        if ( resultType ==55) {
            findViewById<TextView>(R.id.tv_title).text = "菜品识别结果"
            val data = intent.getParcelableExtra<IdentifyResult>("dishData")
            // The image view is shown only when the list has at least one entry; the message gives
            // the result_num count and then names numbered from 1, so entries A and B become 1、A
            // and 2、B on separate lines.
            if (data != null && data.result != null && data.result.size > 0) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                if (data.result?.get(0) != null && data.result?.get(0)?.baike_info != null) {
                    Glide.with(this).load(data.result?.get(0)?.baike_info?.image_url)
                        .into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_photo_result_message).text =
                    "图片中共识别" + data.result_num + "种菜品：\n\n ${data.result.mapIndexed { index, item -> "${index + 1}、${item.name}" }.joinToString("\n")}"
            }
        }else  if ( resultType ==44) {
            findViewById<TextView>(R.id.tv_title).text = "动物识别结果"
            val data = intent.getParcelableExtra<AnimalResult>("dishData")
            if (data != null && data.result != null && data.result.size > 0) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // Unlike the other branches, the message here comes only from the first entry's
                // description and is set only when that entry has baike_info.
                if (data.result?.get(0) != null && data.result?.get(0)?.baike_info != null) {
                    Glide.with(this).load(data.result?.get(0)?.baike_info?.image_url)
                        .into(findViewById<ImageView>(R.id.iv_img))
                    findViewById<TextView>(R.id.tv_photo_result_message).text =
                        data.result?.get(0)?.baike_info?.description
                }
            }
        } else  if ( resultType ==33) {
            findViewById<TextView>(R.id.tv_title).text = "果蔬识别结果"
            val data = intent.getParcelableExtra<IdentifyResult>("dishData")
            if (data != null && data.result != null && data.result.size > 0) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // This branch loads the picture from the iamgePath extra rather than from the
                // result's image URL.
                Glide.with(this).load(intent.getStringExtra("iamgePath"))
                    .into(findViewById<ImageView>(R.id.iv_img))
                findViewById<TextView>(R.id.tv_photo_result_message).text =
                    "图片中共识别" + data.result_num + "种果蔬：\n\n ${data.result.mapIndexed { index, item -> "${index + 1}、${item.name}" }.joinToString("\n")}"
            }
        }



        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClicked)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this::saveResult)

        addFragment(this, findViewById<FrameLayout>(R.id.fl_container))
    }

}
