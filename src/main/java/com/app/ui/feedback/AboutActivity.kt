/*
 * BaseActivity calls initView() after setting activity_about, so the views exist by then. It fits
 * the title bar below the status bar, fills in the title, the app name and the "V "-prefixed
 * version name, and the back arrow closes the page.
 */
package com.app.ui.feedback

import android.widget.TextView
import app.common.util.AppUtil
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.utils.core.StatusBarHelper

/**
 * 关于我们: the app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView() {
        StatusBarHelper.fitTitleBar(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = "V " + AppUtil.getAppVersionName()
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
