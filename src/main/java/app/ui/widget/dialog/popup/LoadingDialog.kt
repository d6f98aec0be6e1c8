package app.ui.widget.dialog.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

/**
 * Back and outside taps cannot close this dialog, so whoever shows it must dismiss it in code.
 */
class LoadingDialog(context: Context) : Dialog(context, 2131755530) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427559)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Subclasses hook in here, after the window is centred and sized to wrap its content.
        initExtra()
    }
    fun initExtra() {}

}
