/*
 * Two-variant confirmation dialog for deleting an account: mode 1 shows the final confirm wording,
 * and any other mode shows the warning wording, each with one phrase in red. The confirm button
 * calls the registered callback and then dismisses; cancel only dismisses. Size ratio, layout and
 * animators are handed to BaseDialog through the overrides.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.box.juneng.R
import app.common.core.ViewGroupHelper.prepareViewGroup
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper.setOnClick

class ConfirmDialog2(val activity: Activity, var mode: Int) : BaseDialog(activity) {

    /**
     * Optional; when null, confirming just closes the dialog.
     */
    var callback: ConfirmCallback? = null

    interface ConfirmCallback{
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: ConfirmCallback) {
        callback = listener
    }

    override fun sizeRatio(): Float {
        return 0.8f
    }

    override fun initView() {

        // Only exactly 1 selects the first set of texts; every other value, including 0, gets the
        // second.
        if (mode == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into a red span inside the message.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        findViewById<TextView>(R.id.tv_sure).setOnClick({
            // The callback runs before dismiss, so it sees the dialog still open.
            callback?.onConfirm()
            dismiss()
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClick({
            dismiss()
        })
        prepareViewGroup(activity, findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_confirm_2
    }

    override fun enterAnimator(): AnimatorSet? = null

    override fun exitAnimator(): AnimatorSet? = null

}
