/*
 * Shows an agreement dialog with a title, a text that links to the privacy policy and user
 * agreement pages, a cancel view and an agree image, and reports the user's choice through
 * AgreementCallback. The companion show builds the dialog, sets listener and ownerActivity, and
 * only then calls show(), so both are ready before onCreate runs initView. Touching outside does
 * not close the dialog, and the back key finishes the owner activity instead. Opening either link
 * stores a preference flag before the browser page opens.
 */
package app.launch.core.ui.dialog.agreement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dh.box.juneng.R
import com.spantext.util.SpanBuilder
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import app.salary.tools.web.BrowserLauncher

class AgreementDialog(context: Context) : Dialog(context) {

    /**
     * The cancel and agree handlers dereference this with !!, so it must be set before either view
     * is tapped.
     */
    var listener: AgreementCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131427437)
        setCanceledOnTouchOutside(false)

        // A transparent window background lets the layout draw its own shape; the width fills the
        // screen and the height follows the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        initView()
    }

    /**
     * Returns true for every key, so no key reaches default dialog handling. Back finishes
     * ownerActivity rather than dismissing the dialog, and does nothing if no owner was set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    fun initView() {

        Glide.with(context).load(2131492920).into(findViewById<ImageView>(R.id.iv_agree))
        findViewById<TextView>(R.id.tv_title).text = "欢迎使用" + context.getString(R.string.app_name)

        findViewById<TextView>(R.id.tv_agreement).run {
            // A transparent highlight stops a colored flash over a link span when it is tapped.
            highlightColor = Color.TRANSPARENT
            SpanBuilder.with(this).apply {
                append("在您使用我们产品前，请仔细阅读")
                append("《隐私政策》").apply {
                    setForegroundColor(Color.parseColor("#3875FF"))
                    setClickSpan(object : ClickableSpan() {
                        override fun onClick(v: View) {
                            AgreementLinks.showPrivacyPolicy(this@AgreementDialog.context)
                        }

                        // Setting the color and underline again here keeps the link blue and
                        // underlined after the default ClickableSpan drawing.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#3875FF")
                            ds.isUnderlineText = true
                        }
                    })
                }
                append("和")
                append("《用户服务协议》").apply {
                    setForegroundColor(Color.parseColor("#3875FF"))
                    setClickSpan(object : ClickableSpan() {
                        override fun onClick(v: View) {
                            AgreementLinks.showUserAgreement(this@AgreementDialog.context)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#3875FF")
                            ds.isUnderlineText = true
                        }
                    })
                }
                append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。")
                create()
            }

        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel leaves the dialog open; the callback decides what happens next.
            listener!!.onCancel()
        }

        findViewById<ImageView>(R.id.iv_agree).setOnClickListener {
            // The callback runs before dismiss, so it sees the dialog still showing.
            listener!!.onAgree()
            dismiss()
        }
    }

    interface AgreementCallback {
        fun onCancel()
        fun onAgree()
    }

    /**
     * Both links set the same agreementDialogIsClick flag to true, so the flag shows that at least
     * one link was opened, not which one.
     */
    object AgreementLinks {
        fun showPrivacyPolicy(context: Context) {
            PreferenceStore.put("agreementDialogIsClick", true)
            BrowserLauncher.openTypedPage(context, "privacy_agreement", "隐私政策", 1)
        }

        fun showUserAgreement(context: Context) {
            PreferenceStore.put("agreementDialogIsClick", true)
            BrowserLauncher.openTypedPage(context, "user_agreement", "用户协议", 1)
        }
    }

    companion object {
        /**
         * A null activity shows nothing. Otherwise the activity becomes ownerActivity, which the
         * back key handler finishes.
         */
        fun show(activity: Activity?, listener: AgreementCallback?) {
            val dialog = activity?.let { AgreementDialog(it) }
            dialog?.run {
                this.listener = listener
                this.ownerActivity = activity!!
                show()
            }
        }
    }
}
