package app.ui.dialog

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.dh.box.juneng.R

/**
 * A dialog showing the subclass's layout at a share of the screen width (0 = wrap the content); the enter
 * animator, if any, plays on the content when it is shown.
 */
abstract class BaseDialog(context: Context) : android.app.Dialog(context, R.style.customDialog) {

    val hostContext: Context = context

    abstract val layoutId: Int

    abstract fun bindViews()

    open fun getEnterAnimator(): Animator? = null

    open fun getExitAnimator(): Animator? = null

    open fun getWidthRatio(): Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        val ratio = getWidthRatio()
        window?.setLayout(
            if (ratio > 0f) (context.resources.displayMetrics.widthPixels * ratio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bindViews()
        getEnterAnimator()?.apply { setTarget(findViewById(android.R.id.content)); start() }
    }
}
