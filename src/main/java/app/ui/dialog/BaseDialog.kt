package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.dh.box.juneng.R

/**
 * Base of the app.ui.dialog dialogs: shows [layoutId] at [getWidthRatio] of the screen width, then [bindViews].
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.customDialog) {

    val hostContext: Context? = context

    abstract val layoutId: Int

    abstract fun bindViews()

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getWidthRatio(): Float = 0.8f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        bindViews()
    }
}
