package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context

/**
 * The hooks of this package's dialogs over the app's base dialog: layoutId() shown at sizeRatio() of
 * the screen's width, enterAnimator() played on show and exitAnimator() before the dialog closes.
 */
abstract class BaseDialog(context: Context) : app.base.core.BaseDialog(context) {

    abstract fun layoutId(): Int

    open fun sizeRatio(): Float = 0f

    open fun enterAnimator(): AnimatorSet? = null

    open fun exitAnimator(): AnimatorSet? = null

    override fun getLayoutId(): Int = layoutId()

    override fun getWidthRatio(): Float = sizeRatio()

    override fun onStart() {
        super.onStart()
        enterAnimator()?.start()
    }

    override fun dismiss() {
        val exit = exitAnimator() ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
