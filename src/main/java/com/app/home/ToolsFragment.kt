/*
 * Builds a tools screen with three tiles, each opening its own activity when tapped. initViews
 * finds each tile by id in the inflated view and binds a click action through ViewClickHelper.
 * Each action wraps the launch in runOnAttached and starts the activity with an Intent for that
 * class.
 */
package com.app.home

import androidx.constraintlayout.widget.ConstraintLayout
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.ext.core.runOnAttached
import org.jetbrains.anko.internals.AnkoInternals

class ToolsFragment : BaseFragment() {

    override fun getLayoutId() = 2131427457

    override fun initViews() {
        // requireView throws IllegalStateException if the view does not exist yet, so initViews
        // must run only after the layout is inflated.
        val ctlOne = requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_one)
        ViewClickHelper.bindClick(ctlOne, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(requireActivity()) {
                    // The empty params array means the Intent carries no extras; the two other
                    // tiles follow the same pattern.
                    AnkoInternals.internalStartActivity(requireActivity(), AnalogClockActivity::class.java, emptyArray())
                }
            }
        })

        val ctlTwo = requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_two)
        ViewClickHelper.bindClick(ctlTwo, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(), FlashlightActivity::class.java, emptyArray())
                }
            }
        })

        val ctlThree = requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_three)
        ViewClickHelper.bindClick(ctlThree, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(), FlashTextActivity::class.java, emptyArray())
                }
            }
        })
    }

    override fun onViewAttached() {

    }

    /**
     * Only delegates to super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
