/*
 * Turns the pre-tax income passed in the intent into income tax and take-home figures and shows
 * them. populateResult parses the extra, stores it in preTaxIncome and divides it by 12 for a
 * monthly figure. It passes that figure to computeIncomeTax, which picks the rate and deduction by
 * the monthly value but applies them to the stored total. The three results are rounded half-up to
 * two places for display.
 */
package com.zalrevia.dksekrgf.tax

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.utils.core.StatusBarHelper as StatusBarUtils
import java.math.BigDecimal

class TaxResultActivity : BaseActivity() {


    /**
     * Set by populateResult before computeIncomeTax runs; computeIncomeTax reads it with !!, so
     * calling that method earlier throws.
     */
    private var preTaxIncome:BigDecimal? = null

    override fun initView(savedInstanceState: Bundle?)
    {
        StatusBarUtils.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "个人所得税计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    // The bracket is picked from beforeTax, the amount is taken from preTaxIncome
    private fun computeIncomeTax(beforeTax: BigDecimal):BigDecimal
    {
          // Bounds are compared as doubles and each upper bound is inclusive, so a monthly value
          // of exactly 3000.00 takes the 3% bracket.
          if(beforeTax.toDouble() <= 3000)
          {
              return preTaxIncome!!.multiply(BigDecimal("0.03"))
          }
          else if(3000 < beforeTax.toDouble() && beforeTax.toDouble() <= 12000)
          {
              // Example: an input of 60000 gives a monthly 5000.00, which lands here, so the tax
              // is 60000 × 0.1 − 210 = 5790.
              return preTaxIncome!!.multiply(BigDecimal("0.1")).subtract(BigDecimal("210"))
          }
          else if(12000 < beforeTax.toDouble() && beforeTax.toDouble() <= 25000)
          {
              return preTaxIncome!!.multiply(BigDecimal("0.2")).subtract(BigDecimal("1410"))
          }
          else if(25000 < beforeTax.toDouble() && beforeTax.toDouble() <= 35000)
          {
              return preTaxIncome!!.multiply(BigDecimal("0.25")).subtract(BigDecimal("2660"))
          }
          else if(35000 < beforeTax.toDouble() && beforeTax.toDouble() <= 55000)
          {
              return preTaxIncome!!.multiply(BigDecimal("0.3")).subtract(BigDecimal("4410"))
          }
          else if(55000 < beforeTax.toDouble() && beforeTax.toDouble() <= 80000)
          {
              return preTaxIncome!!.multiply(BigDecimal("0.35")).subtract(BigDecimal("7160"))
          }
          else if(beforeTax.toDouble() > 80000 )
          {
              return preTaxIncome!!.multiply(BigDecimal("0.45")).subtract(BigDecimal("15160"))
          }
          else
          {
              return BigDecimal.ZERO
          }
    }


    override fun populateResult() {
        // The BigDecimal constructor throws if the extra is missing or is not a number.
        val preTaxIncome1 = BigDecimal(intent.getStringExtra("preTaxIncome"))
        // Stored before the tax call because computeIncomeTax takes the amount from this field,
        // not from its argument.
        preTaxIncome = preTaxIncome1
        if(preTaxIncome1!=null)
        {
            // Two decimals, half-up: 10000 / 12 gives 833.33.
            val monthIncome = preTaxIncome1.divide(BigDecimal("12"),2,BigDecimal.ROUND_HALF_UP)

            val incomeTax = computeIncomeTax(monthIncome)
            // Take-home is the full input minus the tax, so the 60000 example gives 60000 − 5790 =
            // 54210.
            val handIncome = preTaxIncome1.subtract(incomeTax)

            findViewById<TextView>(R.id.tv_hand_salary).text = handIncome.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            findViewById<TextView>(R.id.tv_incomeTax).text = incomeTax.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            findViewById<TextView>(R.id.tv_preTaxIncome).text = preTaxIncome1.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }
    }




    override fun getLayoutId(): Int {
        return 2131427386
    }
}
