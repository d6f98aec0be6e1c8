/*
 * Cancellable dialog that shows a layout resource, closes itself when the tv_sure view is tapped,
 * and passes the fy_angle frame to ViewGroupHelper.prepareViewGroup together with the host
 * activity and 1.
 */
package app.feature.core.history

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.box.juneng.R
import app.common.core.ViewGroupHelper

class ConfirmDialog(val activity: Activity) : Dialog(activity, 2131755530) {
    override fun onCreate(saveInstance: Bundle?) {
        super.onCreate(saveInstance)
        setContentView(2131427415)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        // Tapping this view only dismisses the dialog and reports nothing back to the caller.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { v ->
            onSureClick(v)
        }

        val fy = findViewById<FrameLayout>(R.id.fy_angle)
        ViewGroupHelper.prepareViewGroup(activity, fy, 1)
    }

    private fun onSureClick(v: View) {
        dismiss()
    }
}
