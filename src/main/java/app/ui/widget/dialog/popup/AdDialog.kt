/*
 * Shows a dialog with a container passed to AdUtils.prepareViewGroup and a button that only
 * dismisses it.
 */
package app.ui.widget.dialog.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.dh.box.juneng.R

import app.ad.util.AdUtils
import app.base.core.BaseDialog

class AdDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId() = 2131427433
    override fun getWidthRatio() = 0.8f
    override fun getCustomTitle(): Nothing? {
        return null
    }
    override fun getCustomView(): Nothing? {
        return null
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        // This throws if mContext is null or is not an Activity, so this dialog needs an Activity
        // context.
        AdUtils.prepareViewGroup((mContext as Activity?)!!, container)
        val tvButton = findViewById<TextView>(R.id.bt_cancle)
        tvButton.setOnClickListener { dismiss() }
    }
}
