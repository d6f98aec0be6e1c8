/*
 * A general confirm dialog on BaseDialog: bindViews copies the constructor values into the layout
 * and wires both buttons so each calls its optional listener and then dismisses. Listeners are
 * read only when a button is clicked, so the setters may run before or after bindViews.
 * setTitleText and setTipText write straight to the views, so they rely on the layout's views
 * already being present. The dialog uses 0.8 of the width and has no enter or exit animators.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View

import com.dh.box.juneng.R

import app.ad.util.AdUtils.prepareViewGroup
import kotlinx.android.synthetic.main.dialog_confirm.*

/**
 * @Description: 通用确定框
 */
class ConfirmDialog(context: Context
                    , var title:String
                    ,var content:String
                    , var showCancel:Boolean=true
                    ,var confirmText:String?=null) : BaseDialog(context) {
    override val layoutId: Int = R.layout.dialog_confirm
    private var confirmListener: ConfirmListener? =null
    private var cancelListener:CancelListener? =null
    override fun bindViews() {
        tv_cancle.setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
        tv_confirm.setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
        // An empty title hides the title view rather than leaving a blank line.
        if (title.isEmpty()){
            tv_title.visibility = View.GONE
        }else{
            tv_title.text = title
        }
        tv_content.text =content
        if (!showCancel){
            tv_cancle.visibility = View.GONE
        }
        // A null confirmText keeps the layout's own button label.
        confirmText?.let {
            tv_confirm.text =confirmText
        }
        // The cast throws if hostContext is a non-Activity Context, and the !! throws if it is
        // null.
        val activity = hostContext as Activity?
        prepareViewGroup(activity!!, fl_container,1)
    }
    fun setConfirmListener(listener: ConfirmListener) {
        confirmListener = listener
    }
    fun setCancelListener(listener: CancelListener) {
        cancelListener = listener
    }

    fun setTitleText(title: String) {
        tv_title.text = title
    }

    fun setTipText(tip: String) {
        tv_content.text = tip
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    interface CancelListener{
        fun onCancel()
    }
}
