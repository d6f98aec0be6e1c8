/*
 * Handles ten keys of the science keypad: bindClickListeners makes this fragment the listener of
 * each one, and onClick turns the clicked id into a token for the parent's presenter. Views come
 * from a lazily filled id cache that onDestroyView empties. For every key except the capital key,
 * a click first cancels pending TYPING_MSG messages on the parent's handler and sets the shared
 * equalsEnabled flag, then plays feedback before calling input.
 */
package com.app.calc.history

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import app.feature.core.helper.SoundManager
import app.ui.main.calculator.Calculator as CalculatorPresenter

/**
 * Keypad for single-function keys; it uses the shared presenter and the handler owned by
 * ScienceCalculatorFragment, its parent, also when the framework recreates it.
 */
class ScienceKeypadFragment : BaseFragment(), View.OnClickListener {

    /**
     * Looked up through requireParentFragment on every access, which throws IllegalStateException
     * without a parent fragment; the cast throws if the parent is another type.
     */
    private val presenter: CalculatorPresenter get() = (requireParentFragment() as ScienceCalculatorFragment).presenter
    private val handler: Handler get() = (requireParentFragment() as ScienceCalculatorFragment).handler

    private val cachedViews = mutableMapOf<Int, View>()

    override fun getLayoutResId(): Int = 2131427455
    override fun onEmptyHook() {}

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the cache would hand back views of the destroyed hierarchy after the view
        // is recreated.
        clearViewCache()
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    fun <T : View?> findCachedView(id: Int): T? {
        var cached = cachedViews[id]
        if (cached == null) {
            // view is null outside the fragment's view lifecycle; then nothing is cached and null
            // is returned, which the !! calls in bindClickListeners turn into an exception.
            cached = view?.findViewById(id)
            if (cached != null) {
                cachedViews[id] = cached
            }
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T
    }

    override fun bindClickListeners() {
        findCachedView<TextView>(R.id.calc_btn_sin)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_cos)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_tan)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_cot)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_capital)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_lg)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_power)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_prescribe)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_brackets_left)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_brackets_right)!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The capital key leaves pending typing messages and the equalsEnabled flag as they are;
        // all other ids, matched or not, go through both steps.
        if (view.id != R.id.calc_btn_capital) {
            handler.removeMessages(ScienceCalculatorFragment.TYPING_MSG)
            ScienceCalculatorFragment.equalsEnabled = true
        }
        when (view.id) {
            R.id.calc_btn_sin -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("sin")
            }
            R.id.calc_btn_cos -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("cos")
            }
            R.id.calc_btn_tan -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("tan")
            }
            R.id.calc_btn_cot -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("cot")
            }
            R.id.calc_btn_lg -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("lg")
            }
            R.id.calc_btn_power -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("^")
            }
            R.id.calc_btn_prescribe -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("√")
            }
            R.id.calc_btn_brackets_left -> {
                // Both bracket keys pass 300000 instead of the 100000 used by the other keys.
                SoundManager.playAndVibrate(300000)
                presenter.input("(")
            }
            R.id.calc_btn_brackets_right -> {
                SoundManager.playAndVibrate(300000)
                presenter.input(")")
            }
            R.id.calc_btn_capital -> {
                // This is the only key that calls input without SoundManager feedback first.
                presenter.input("大写")
            }
        }
    }
}
