/*
 * Wires five cards of the home layout to launch tool screens: currency conversion, BMI,
 * calculator, loan and tax. setupConversionButtons reads views through requireView(), so it must
 * run only after the fragment's view exists, or it throws IllegalStateException. Each card's click
 * goes through ViewClickHelper.bindClick, then ActionRunner.runOnAttached with the host activity,
 * and inside that callback Anko starts the target activity. The fragment keeps no state of its
 * own.
 */
package com.app.home

import androidx.constraintlayout.widget.ConstraintLayout
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import com.app.calc.history.CalculatorActivity
import com.app.currency.CurrencyConvertActivity
import com.app.calc.mortgage.LoanCalcActivity
import com.zalrevia.dksekrgf.tax.TaxCalcActivity
import core.permission.util.PermissionHelper as ActionRunner
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import org.jetbrains.anko.internals.AnkoInternals

class ConversionFragment : BaseFragment(){

    override fun getLayoutId():Int = R.layout.homet_fragment_conversion

    override fun initData() {
    }

    // Each conversion card opens its own tool screen.
    override fun setupConversionButtons() {
        // requireActivity() inside the listener runs at click time, not bind time, so a click
        // after the fragment detaches throws instead of launching.
        ViewClickHelper.bindClick(requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_one), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                ActionRunner.runOnAttached(requireActivity()) {
                    // The empty array passes no intent extras, so the target screen starts with
                    // only its class as input.
                    AnkoInternals.internalStartActivity(requireActivity(), CurrencyConvertActivity::class.java, arrayOf())
                }
            }
        })

        ViewClickHelper.bindClick(requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_two), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                ActionRunner.runOnAttached(requireActivity()) {
                    // BmiActivity has no import, so it resolves from this package, com.app.home.
                    AnkoInternals.internalStartActivity(requireActivity(), BmiActivity::class.java, arrayOf())
                }
            }
        })


        // Card three opens the calculator screen.
        ViewClickHelper.bindClick(requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_three), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                ActionRunner.runOnAttached(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(), CalculatorActivity::class.java, arrayOf())
                }
            }
        })

        // Card four opens the loan calculator.
        ViewClickHelper.bindClick(requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_four), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                ActionRunner.runOnAttached(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(), LoanCalcActivity::class.java, arrayOf())
                }
            }
        })

        // Card five opens the tax calculator.
        ViewClickHelper.bindClick(requireView().findViewById<ConstraintLayout>(R.id.ctl_conversion_five), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                ActionRunner.runOnAttached(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(), TaxCalcActivity::class.java, arrayOf())
                }
            }
        })

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
