/*
 * A plain full-screen Dialog on a dimmed background that explains why a permission is asked for.
 * onCreate sets the content and window, and show fills in the title, text and image. Type 2 is
 * camera, and 0 or 1 is storage.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

import com.dh.box.juneng.R
import kotlinx.android.synthetic.main.dialog_permission_tips.*

/**
 * @Description: 权限提示框
 */
class PermissionTipDialog (mContext:Context,var permissionType:Int) : Dialog(mContext){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_tips)
        // #80000000 is black with alpha 0x80 (128 of 255), so the content behind shows through
        // dimmed.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun show() {
        // super.show() runs onCreate on the first show, so the views exist before they are filled.
        super.show()
        if (permissionType == 2) {
            tv_title.setText("相机权限使用说明")
            tv_content.text ="用于拍摄图片和视频，请开启权限，方便您继续使用功能"
            im_image.setImageResource(R.drawable.tip_photo)

        }else if (permissionType == 0 ||permissionType == 1) {
            tv_title.setText("存储权限使用说明")
            tv_content.text ="用于读取和写入相册内容，请开启权限"
            im_image.setImageResource(R.drawable.tip_save)
        }
    }

}
