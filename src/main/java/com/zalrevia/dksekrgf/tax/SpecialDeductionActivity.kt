/*
 * Static explanation screen for the special additional deductions: it only sets up the title bar,
 * its title text and a back button that closes the screen. populateResult does nothing, so nothing
 * is read from the launching intent.
 */
package com.zalrevia.dksekrgf.tax

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.utils.core.StatusBarHelper as StatusBarUtils

class SpecialDeductionActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "专项附加扣除说明"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun populateResult() {

    }


    override fun getLayoutId(): Int {
      return  2131427365
    }
}
