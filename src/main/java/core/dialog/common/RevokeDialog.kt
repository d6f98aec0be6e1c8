/*
 * Wraps a ConfirmDialog built with a fixed title, message and confirm label. setOnRevokeListener
 * adapts the given callback to the dialog's confirm listener, so set it before show for a confirm
 * tap to reach onRevokeConfirm.
 */
package core.dialog.common

import android.content.Context
import app.ui.widget.confirm.ConfirmDialog

/**
 * Asks before the user takes back the consent given to the agreements.
 */
class RevokeDialog(context: Context) {

    interface RevokeDialogCallback {
        fun onRevokeConfirm()
    }

    private val dialog = ConfirmDialog(
        context, "撤回同意",
        "撤回后将清除您的同意记录并退出应用，下次启动需重新阅读并同意《用户协议》和《隐私政策》。", true, "确认撤回"
    )

    fun setOnRevokeListener(callback: RevokeDialogCallback) {
        dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onClick() = callback.onRevokeConfirm()
        })
    }

    fun show() = dialog.show()
}
