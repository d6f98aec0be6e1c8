package com.zalrevia.dksekrgf.wkajsdksrg

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.utils.core.StatusBarHelper

/**
 * A web page in the app: the extra "url" shown in a WebView under the extra "title".
 */
open class KDSJKGRDDY : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web

    /** The address to show. */
    open fun pageUrl(): String? = intent.getStringExtra("url")

    /**
     * This is the no-argument initView hook, which BaseActivity runs after setContentView.
     */
    override fun initView() {
        StatusBarHelper.fitTitleBar(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).run {
            settings.javaScriptEnabled = true
            // Links open inside this WebView rather than in another app.
            webViewClient = WebViewClient()
            // A null address leaves the page blank.
            pageUrl()?.let { loadUrl(it) }
        }
    }
}
