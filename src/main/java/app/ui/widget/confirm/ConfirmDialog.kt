/*
 * Shows a confirmation dialog with an optional title, a message, a confirm button, an optional
 * cancel button and a container that is handed to AdUtils.prepareViewGroup. Constructor values sit
 * in mutable properties and reach the views only when initView runs, so later changes to those
 * properties do not update a dialog already set up. setTitleText and setTip instead write straight
 * to the views. Either button first calls its listener, if one is set, and then dismisses the
 * dialog.
 */
package app.ui.widget.confirm

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dh.box.juneng.R

import app.ad.util.AdUtils
import app.base.core.BaseDialog

class ConfirmDialog(
    context: Context,
    title: String,
    content: String,
    var showCancel: Boolean = true,
    var confirmText: String? = null
    ) : BaseDialog(context) {
    interface OnConfirmListener {
        fun onClick()
    }
    interface OnCancelListener {
        fun onClick()
    }
    /**
     * Must be an Activity, because initView casts it with as and would throw otherwise.
     */
    private var parentContext: Context? = context
    var title: String? = title
    var content: String? = content
    var confirmListener: OnConfirmListener? = null
    /**
     * There is no setter method for this listener, so it is assigned through the property.
     */
    var cancelListener: OnCancelListener? = null
    override fun getLayoutId() = 2131427418
    override fun getWidthRatio() = 0.8f
    override fun getCustomTitle(): Nothing? {
        return null
    }
    override fun getCustomView(): Nothing? {
        return null
    }
    fun setOnConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }
    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }
    fun setTip(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }
    override fun initView() {
        val btnConfirm = findViewById<TextView>(R.id.tv_confirm)
        // The listener runs before dismiss, so it still sees the dialog open.
        btnConfirm.setOnClickListener {
            confirmListener?.onClick()
            dismiss()
        }
        val btnCancel = findViewById<TextView>(R.id.tv_cancel)
        btnCancel.setOnClickListener {
            cancelListener?.onClick()
            dismiss()
        }
        // A null or empty title hides the title view entirely; for example, "" gives no title row.
        if (title.isNullOrEmpty()) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.visibility = View.GONE
        } else {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
        // Only null is checked here, so an empty string blanks the layout's text.
        if (content != null) {
            val tvContent = findViewById<TextView>(R.id.tv_content)
            tvContent.text = content
        }
        if (!showCancel) {
            val tvCancel = findViewById<TextView>(R.id.tv_cancel)
            tvCancel.visibility = View.GONE
        }
        // When confirmText is null, the confirm button keeps the text from the layout.
        if (null != confirmText) {
            val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
            tvConfirm.text = confirmText
        }
        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        AdUtils.prepareViewGroup(parentContext as Activity, container, 1)
    }
}
