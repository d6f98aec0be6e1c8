package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.dh.box.juneng.R

/**
 * Base of the app.ui.dialog dialogs: shows the layout at the given share of the screen's width, then binds
 * its views; the enter animator plays on show and the exit animator before the dialog closes. The
 * dialogs name these hooks two ways (layoutId / layoutId(), bindViews / initView, getWidthRatio / sizeRatio,
 * getEnterAnimator / enterAnimator): each pair is one hook.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.customDialog) {

    val hostContext: Context? = context

    open val layoutId: Int
        get() = layoutId()

    open fun layoutId(): Int = 0

    open fun bindViews() {}

    open fun initView() {}

    open fun sizeRatio(): Float = 0.8f

    open fun getWidthRatio(): Float = sizeRatio()

    open fun enterAnimator(): AnimatorSet? = null

    open fun exitAnimator(): AnimatorSet? = null

    open fun getEnterAnimator(): AnimatorSet? = enterAnimator()

    open fun getExitAnimator(): AnimatorSet? = exitAnimator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        bindViews()
        initView()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        val exit = getExitAnimator() ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
