/*
 * Shows a dialog telling the user where in system settings to enable a denied permission. The text
 * depends on permissionType: 2 is camera, 0 or 1 is storage, and 3 is location. Any other value
 * leaves the layout's own text. The settings button calls dismissListener if it is set, opens this
 * app's details page in system settings for a result, and then dismisses. Cancel only calls the
 * listener and dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.dh.box.juneng.R

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper.setOnClick
import app.common.ext.getRequestCode
import app.common.ext.prepareViewGroup
import kotlinx.android.synthetic.main.dialog_permission.*

/**
 * @Description: 权限框
 */
class PermissionDialog(context: Activity, var permissionType: Int) : BaseDialog(context) {

    // A nullable Activity reference to the constructor argument, used for resources, the package
    // name and starting the settings screen.
    var mContext: Activity? = context

    override fun getWidthRatio(): Float {

        return 0.8f
    }

    override val layoutId: Int
        get() = R.layout.dialog_permission

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    private var dismissListener: DismissListener?= null

    override fun bindViews() {
        prepareViewGroup(mContext as Activity, fl_container,1)
        if (permissionType == 2) {
            tv_title.setText("无法使用相机")
            // The app name comes from resources. If mContext is null, string concatenation inserts
            // the text "null" in its place.
            tv_permission_content.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) +
                    "】>【权限】>【相机】中启用照相机"
        }else if (permissionType == 0 ||permissionType == 1) {
            tv_title.setText("无法使用存储权限")
            tv_permission_content.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) +
                    "】>【权限】>【存储】中启用照片存储权限"
        }else if (permissionType == 3) {
            tv_title.setText("无法使用位置权限")
            tv_permission_content.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) +
                    "】>【权限】>【位置】中启用位置权限"
        }
        bt_setting.setOnClick {
            dismissListener?.onDismiss()
            val intent = Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A "package:" URI with this app's package name makes the settings screen show this
            // app's details page.
            intent.data = Uri.fromParts("package", mContext?.packageName, null)
            // Started for a result with the code from getRequestCode, so the host Activity can
            // match the return in onActivityResult.
            mContext?.startActivityForResult(intent, getRequestCode())
            dismiss()

        }
        tv_cancle.setOnClick {
            dismissListener?.onDismiss()
            dismiss()
        }
    }
    interface DismissListener {
         fun onDismiss()
    }
}
