/*
 * Shows a centered, wrap-content loading dialog that the user cannot cancel, with an optional step
 * count. Each show variant ignores its FragmentManager argument and calls Dialog.show.
 */
package app.ui.widget.dialog.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dh.box.juneng.R

class LoadingDialog(context: Context) : Dialog(context, 2131755530) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427559)
        // With both flags off, neither an outside tap nor the back key closes it, so only code can
        // dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initExtra()
    }
    /**
     * This is an empty hook that runs last in onCreate, after the content and layout attributes
     * are set.
     */
    fun initExtra() {}

    val dialog: Dialog get() = this

    fun show(fm: FragmentManager) = show()

    fun showDialog(fm: FragmentManager) = show()

    fun showIn(fm: FragmentManager) = show()

    /** Shows [current] of [total] steps done. */
    fun setProgress(current: Int, total: Int) {
        // Setting max before progress keeps a value above the old max from being clamped. For
        // example, current 3 and total 10 give max 10, progress 3 and the text "3/10". The ?.
        // calls skip any view that is not found.
        findViewById<ProgressBar>(R.id.pb_loading)?.apply { max = total; progress = current }
        findViewById<TextView>(R.id.tv_loading_progress)?.text = "$current/$total"
    }

    fun updateProgress(current: Int, total: Int) = setProgress(current, total)

}
