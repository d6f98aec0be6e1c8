/*
 * Each bind overload only adapts its listener type to bindAction, which keeps its own last-tap
 * time for that one listener. quickActionMultiple instead shares a single timestamp among all its
 * callers.
 */
package ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de

import android.os.SystemClock
import android.view.View

/**
 * Click binding that drops a second tap on the same view within [INTERVAL] ms.
 */
object ViewClickHelper {

    private const val INTERVAL = 500L

    interface OnClickAction {
        fun onClick()
    }

    interface ClickListener {
        fun onClick()
    }

    interface OnClickListener {
        fun onClick()
    }

    interface OnClickCallback {
        fun onClick()
    }

    interface OnSingleClickListener {
        fun onClick()
    }

    interface OnEventClickListener {
        fun onEventClick()
    }

    private fun bindAction(view: View, action: () -> Unit) {
        // This value belongs to this listener alone, so binding the view again starts afresh and
        // two views never block each other.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            // A value of zero lets the first tap through. Taps at 1000, 1300 and 1600 ms uptime
            // run at 1000 and 1600, because 300 is below 500.
            if (last == 0L || now - last >= INTERVAL) {
                last = now
                action()
            }
        }
    }

    fun bindClick(view: View, listener: ClickListener) = bindAction(view) { listener.onClick() }

    fun bindClick(view: View, listener: OnClickAction) = bindAction(view) { listener.onClick() }

    fun bindClick(view: View, listener: OnClickListener) = bindAction(view) { listener.onClick() }

    fun setOnClickAction(view: View, listener: OnClickAction) = bindClick(view, listener)

    fun setClickAction(view: View, listener: OnClickAction) = bindClick(view, listener)

    fun setOnClick(view: View, listener: OnClickAction) = bindClick(view, listener)

    fun bindClickAction(view: View, listener: OnClickAction) = bindClick(view, listener)

    fun click(view: View, listener: OnClickListener) = bindClick(view, listener)

    fun bind(view: View, listener: OnClickCallback) = bindAction(view) { listener.onClick() }

    fun bind(view: View, listener: OnEventClickListener) = bindAction(view) { listener.onEventClick() }

    fun onSingleClick(view: View, listener: OnSingleClickListener) = bindAction(view) { listener.onClick() }

    fun setOnSingleClick(view: View, listener: OnSingleClickListener) = onSingleClick(view, listener)

    fun bindCheck(view: View, action: () -> Unit) = bindAction(view, action)

    /**
     * The extension is declared inside the object, so it can be called only where ViewClickHelper
     * is in scope as a receiver, for example inside with(ViewClickHelper).
     */
    fun View.setOnClick(action: () -> Unit) = bindAction(this, action)

    /**
     * A call in one place blocks any other quickActionMultiple call for the next 500 ms.
     */
    private var lastAction = 0L

    /** Runs [block] unless another such action ran within [INTERVAL] ms. */
    fun quickActionMultiple(block: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        if (lastAction == 0L || now - lastAction >= INTERVAL) {
            lastAction = now
            block()
        }
    }
}
