/*
 * Routes ten keypad buttons to the science calculator's presenter. bindClickListeners makes this
 * fragment the listener of each key, and onClick maps the clicked id to a token for
 * presenter.input, after sound and vibration feedback. Views come from a per-fragment cache that
 * is filled lazily and emptied in onDestroyView, so binding has to happen while the view exists.
 * Each click first cancels pending TYPING_MSG messages on the parent's handler and sets the shared
 * equalsEnabled flag.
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
 * Keypad for the inverse trig, power, root, mod and ln keys; it uses the presenter and handler
 * of its owner, the parent ScienceCalculatorFragment, also when the framework recreates it.
 */
class AdvancedKeypadFragment : BaseFragment(), View.OnClickListener {

    /**
     * Evaluated on each access rather than stored, so it reads whatever parent is attached now;
     * requireParentFragment throws IllegalStateException without a parent, and the cast throws if
     * the parent is another type.
     */
    private val presenter: CalculatorPresenter get() = (requireParentFragment() as ScienceCalculatorFragment).presenter
    private val handler: Handler get() = (requireParentFragment() as ScienceCalculatorFragment).handler

    /**
     * Maps a view id to the view found for it; only non-null results are stored, so an id that is
     * not found is searched again on each call.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    override fun getLayoutResId(): Int = 2131427461
    override fun onEmptyHook() {}

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here keeps views of the destroyed hierarchy from being returned once
        // a new view is created.
        clearViewCache()
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    fun <T : View?> findCachedView(id: Int): T? {
        var cached = cachedViews[id]
        if (cached == null) {
            // Before the view is created or after it is gone, view is null, so nothing is cached
            // and null is returned.
            cached = view?.findViewById(id)
            if (cached != null) {
                cachedViews[id] = cached
            }
        }
        // The cast is unchecked because T is erased, so a wrong type argument fails only where the
        // caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return cached as T
    }

    override fun bindClickListeners() {
        findCachedView<TextView>(R.id.calc_btn_sin_1)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_cos_1)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_tan_1)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_cot_1)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_mod)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_X_2)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_X_3)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_prescribe_2)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_prescribe_3)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.calc_btn_ln)!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // This step and the flag below run for every click, including an id that the when does not
        // match.
        handler.removeMessages(ScienceCalculatorFragment.TYPING_MSG)
        ScienceCalculatorFragment.equalsEnabled = true
        when (view.id) {
            R.id.calc_btn_sin_1 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("sin-1")
            }
            R.id.calc_btn_cos_1 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("cos-1")
            }
            R.id.calc_btn_tan_1 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("tan-1")
            }
            R.id.calc_btn_cot_1 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("cot-1")
            }
            R.id.calc_btn_ln -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("ln")
            }
            R.id.calc_btn_mod -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("mod")
            }
            R.id.calc_btn_X_2 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("x2")
            }
            R.id.calc_btn_X_3 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("x3")
            }
            R.id.calc_btn_prescribe_2 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("2√")
            }
            R.id.calc_btn_prescribe_3 -> {
                SoundManager.playAndVibrate(100000)
                presenter.input("3√")
            }
        }
    }
}
