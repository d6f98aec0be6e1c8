/*
 * Shows the result of a mortgage calculation as a loan summary plus a month-by-month repayment
 * table. Callers pass the inputs to start, which stores them in the shared companion field
 * mortgage and opens the screen. calculate reads the repayment method from first and checks which
 * of the amounts in third and fourth are present, then routes to one of four show methods. Each
 * show method shows either the single-loan panel or the combined panel, works out the payments,
 * fills the text views and hands one RepaymentItem per month to the adapter. Amounts are in units
 * of ten thousand yuan and are multiplied by 10000 for display in yuan, and rates are percent per
 * year.
 */
package com.app.calc.mortgage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.utils.core.StatusBarHelper
import app.feature.core.util.Bounds as RepaymentItem
import com.zalrevia.dksekrgf.lodaioeskrg.RepayPeriodAdapter as MortgageResultAdapter
import app.feature.core.util.StringBundle
import kotlin.math.pow

class MortgageResultActivity : BaseActivity() {

    /**
     * Created in initView and null before that; the show methods call setList through ?., so a
     * list built while this is null is dropped.
     */
    var adapter: MortgageResultAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)

        findViewById<TextView>(R.id.tv_title).text = "计算结果"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Refuses vertical scrolling, so the RecyclerView does not scroll its own rows.
        val linearLayoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false // 禁止RecyclerView滚动
            }
        }
        findViewById<RecyclerView>(R.id.rcv_month).layoutManager = linearLayoutManager

        adapter = MortgageResultAdapter()
        findViewById<RecyclerView>(R.id.rcv_month).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mortgage_result
    }

    /**
     * Routes on the method text in first and on which amounts are non-null. Only third gives a
     * single loan using third with rate second. Only fourth gives a single loan using fourth with
     * rate fifth. Any other case is treated as a combined loan and needs all four values. A first
     * that matches neither method text leaves the views unfilled.
     */
    override fun calculate() {

        // 根据关键字（等额本息或等额本金）进行不同的计算逻辑
        val repayType = mortgage?.first
        if (repayType == "等额本息") {
            // 处理等额本息的计算结果
            when {
                mortgage?.third != null && mortgage?.fourth == null -> {
                    val fundAmount = mortgage?.third!!
                    val fundRate = mortgage?.second!!
                    showEqualPaymentResult(fundAmount, fundRate)
                }

                // The second amount on its own goes through the same single-loan display, paired
                // with its own rate in fifth.
                mortgage?.third == null && mortgage?.fourth != null -> {
                    val comFundAmount = mortgage?.fourth!!
                    val comFundRate = mortgage?.fifth!!
                    showEqualPaymentResult(comFundAmount, comFundRate)
                }

                else -> {
                    val fundAmount = mortgage?.third!!
                    val fundRate = mortgage?.second!!
                    val comFundAmount = mortgage?.fourth!!
                    val comFundRate = mortgage?.fifth!!

                    showCombinedEqualPaymentResult(fundAmount, fundRate, comFundAmount, comFundRate)
                }
            }
        } else if (repayType == "等额本金") {
            // 处理等额本金的计算结果
            when {
                // Same three-way split as the branch above, but routed to the equal-principal
                // displays.
                mortgage?.third != null && mortgage?.fourth == null-> {
                    val fundAmount = mortgage?.third!!
                    val fundRate = mortgage?.second!!
                    showEqualPrincipalResult(fundAmount, fundRate)
                }

                mortgage?.third == null && mortgage?.fourth != null -> {
                    val comFundAmount = mortgage?.fourth!!
                    val comFundRate = mortgage?.fifth!!
                    showEqualPrincipalResult(comFundAmount, comFundRate)
                }

                else -> {
                    val fundAmount = mortgage?.third!!
                    val fundRate = mortgage?.second!!
                    val comFundAmount = mortgage?.fourth!!
                    val comFundRate = mortgage?.fifth!!

                    showCombinedEqualPrincipalResult(fundAmount, fundRate, comFundAmount, comFundRate)
                }
            }
        }
    }

    // 等额本金的计算结果展示（单个计算）
    fun showEqualPrincipalResult(fundAmount: String, fundRate: String) {

        // Shows the single-loan panel and hides the combined one; the combined methods do the
        // reverse.
        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.GONE
        val monthList = mutableListOf<RepaymentItem>()
        val fundPrincipal = fundAmount.toDouble()  // 使用公积金贷款总金额
        val fundInterestRate = fundRate.toDouble() * 0.01  // 使用公积金年利率
        val fundMonthlyInterestRate = fundInterestRate / 12  // 月利率
        // sixth holds whole years, so toInt throws on text such as "2.5". At least one month is
        // needed because monthlyPayments[0] is read for the headline.
        val totalMonths = mortgage?.sixth!!.toInt() * 12 // 总期数
        // Principal is split evenly over all months, e.g. 120 over 120 months repays 1 each month.
        val fundMonthlyPrincipal = fundPrincipal / totalMonths // 公积金每月偿还固定本金
        var remainingPrincipal = fundPrincipal
        val monthlyPayments = DoubleArray(totalMonths) // 每个月的还款总额（包括本金和利息）

        // 计算每月还款
        var totalRepayment = 0.0
        repeat(totalMonths) { month ->
            val interestPayment = (fundPrincipal - fundMonthlyPrincipal * month) * fundMonthlyInterestRate
            monthlyPayments[month] = fundMonthlyPrincipal + interestPayment
            // Decremented before the item is added, so each row shows what is owed after that
            // month; the last row comes out at zero up to floating-point rounding.
            remainingPrincipal -= fundMonthlyPrincipal // 每月偿还本金
            totalRepayment += monthlyPayments[month] // 累计每个月的还款金额
            monthList.add(
                RepaymentItem(
                    monthlyPayments[month],
                    fundMonthlyPrincipal,
                    interestPayment,
                    remainingPrincipal
                )
            )
        }

        // 计算总利息和累计还款
        val totalFundInterest = totalRepayment - fundPrincipal // 总利息

        // 设置各项贷款信息
        findViewById<TextView>(R.id.tv_type).text = "首月月供"
        // Only the first month is shown as the headline because payments shrink every month; 1.6
        // from the example above displays as 16000.00.
        findViewById<TextView>(R.id.tv_first_pay).text = "%.2f".format(monthlyPayments[0] * 10000.0)  // 首月月供
        // Shows the caller's raw text rather than the parsed number, so it appears exactly as it
        // was entered.
        findViewById<TextView>(R.id.tv_amount).text = "${fundAmount}万元"  // 贷款总金额
        findViewById<TextView>(R.id.tv_rate).text = "${fundRate}%"  // 年利率
        findViewById<TextView>(R.id.tv_time).text = "${mortgage?.sixth}年"  // 贷款期限
        findViewById<TextView>(R.id.tv_extra).text = "累计利息(元)：${"%.2f".format(totalFundInterest * 10000.0)}"  // 累计利息
        findViewById<TextView>(R.id.tv_backtotal).text = "累计还款金额(元)：${"%.2f".format(totalRepayment * 10000.0)}"  // 累计还款金额
        adapter?.setList(monthList)
    }

    // 合并贷款的等额本金计算结果展示
    fun showCombinedEqualPrincipalResult(fundAmount: String, fundRate: String, comFundAmount: String, comFundRate: String) {

        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.VISIBLE

        val monthList = mutableListOf<RepaymentItem>()
        val fundPrincipal = fundAmount.toDouble()
        val comFundPrincipal = comFundAmount.toDouble()
        val fundInterestRate = fundRate.toDouble() * 0.01
        val comFundInterestRate = comFundRate.toDouble() * 0.01
        val totalMonths = mortgage?.sixth!!.toInt() * 12 // 总期数

        val fundMonthlyInterestRate = fundInterestRate / 12  // 月利率
        val comFundMonthlyInterestRate = comFundInterestRate / 12  // 月利率
        val fundMonthlyPrincipal = fundPrincipal / totalMonths // 每月偿还固定本金
        val comFundMonthlyPrincipal = comFundPrincipal / totalMonths // 每月偿还固定本金
        // The combined fixed principal repaid each month, used both for the table rows and to
        // reduce the remaining balance.
        val monthlyPrincipal = fundMonthlyPrincipal + comFundMonthlyPrincipal // 每月偿还固定本金合计
        var remainingPrincipal = fundPrincipal + comFundPrincipal
        val monthlyPayments = DoubleArray(totalMonths) // 每个月的还款总额（包括本金和利息）

        // 计算每月还款
        var totalRepayment = 0.0
        // Both loans share the same term, and each accrues interest on its own outstanding balance
        // at its own rate. Each month's payment is the sum of both principal shares and both
        // interest amounts.
        repeat(totalMonths) { month ->
            val fundInterestPayment = (fundPrincipal - fundMonthlyPrincipal * month) * fundMonthlyInterestRate
            val comFundInterestPayment = (comFundPrincipal - comFundMonthlyPrincipal * month) * comFundMonthlyInterestRate
            monthlyPayments[month] = fundMonthlyPrincipal + fundInterestPayment +comFundMonthlyPrincipal + comFundInterestPayment
            remainingPrincipal -= monthlyPrincipal // 每月偿还本金
            totalRepayment += monthlyPayments[month] // 累计每个月的还款金额
            // A single row per month holds the combined principal, the summed interest of both
            // loans and the combined remaining balance.
            monthList.add(
                RepaymentItem(
                    monthlyPayments[month],
                    monthlyPrincipal,
                    fundInterestPayment + comFundInterestPayment,
                    remainingPrincipal
                )
            )
        }

        // 计算总利息和累计还款
        val totalInterest = totalRepayment - (fundPrincipal + comFundPrincipal) // 总利息

        // 设置各项贷款信息
        findViewById<TextView>(R.id.tv_com_type).text = "首月月供"

        // As in the single-loan case, the first month is the largest payment and is shown as the
        // headline.
        findViewById<TextView>(R.id.tv_first_com_pay).text = "%.2f".format(monthlyPayments[0] * 10000.0)  // 首月月供
        findViewById<TextView>(R.id.tv_com_fund_amount).text = "${comFundAmount}万元"
        findViewById<TextView>(R.id.tv_com_fund_rate).text = "${comFundRate}%"
        findViewById<TextView>(R.id.tv_com_fund_time).text = "${mortgage?.sixth}年"
        findViewById<TextView>(R.id.tv_com_bus_amount).text = "${fundAmount}万元"
        findViewById<TextView>(R.id.tv_com_bus_rate).text = "${fundRate}%"
        findViewById<TextView>(R.id.tv_com_bus_time).text = "${mortgage?.sixth}年"

        findViewById<TextView>(R.id.tv_com_extra).text = "累计利息(元)：${"%.2f".format(totalInterest * 10000.0)}"  // 累计利息
        findViewById<TextView>(R.id.tv_com_backtotal).text = "累计还款金额(元)：${"%.2f".format(totalRepayment * 10000.0)}"  // 累计还款金额
        adapter?.setList(monthList)
    }

    // 合并贷款的等额本息计算结果展示
    fun showCombinedEqualPaymentResult(fundAmount: String, fundRate: String, comFundAmount: String, comFundRate: String) {

        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.VISIBLE

        val monthList = mutableListOf<RepaymentItem>()
        val fundPrincipal = fundAmount.toDouble()
        val comFundPrincipal = comFundAmount.toDouble()
        val fundInterestRate = fundRate.toDouble() * 0.01
        val comFundInterestRate = comFundRate.toDouble() * 0.01
        val totalMonths = mortgage?.sixth!!.toInt() * 12 // 总期数

        // 计算第一部分贷款的每月还款
        val fundMonthlyInterestRate = fundInterestRate / 12  // 月利率
        // Standard annuity payment for the first loan, M = P*r*(1+r)^n/((1+r)^n - 1). A rate of 0
        // makes both the top and the bottom 0, which gives NaN.
        val fundMonthlyPayment = fundPrincipal * fundMonthlyInterestRate * (1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) / ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1)

        // 计算第二部分贷款的每月还款
        val comFundMonthlyInterestRate = comFundInterestRate / 12  // 月利率
        // Same annuity formula for the second loan, using its own rate but the shared term.
        val comFundMonthlyPayment = comFundPrincipal * comFundMonthlyInterestRate * (1 + comFundMonthlyInterestRate).pow(totalMonths.toDouble()) / ((1 + comFundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1)

        // 总月供
        val monthlyPayment = fundMonthlyPayment + comFundMonthlyPayment
        // Each loan's payment is constant, so the total paid is simply the combined payment times
        // the number of months.
        val totalPayments = monthlyPayment * totalMonths
        val totalInterest = totalPayments - (fundPrincipal + comFundPrincipal)  // 总利息

        // 设置各项贷款信息
        findViewById<TextView>(R.id.tv_com_type).text = "每月月供"

        findViewById<TextView>(R.id.tv_first_com_pay).text = "%.2f".format(monthlyPayment * 10000.0)  // 月供
        findViewById<TextView>(R.id.tv_com_fund_amount).text = "${comFundAmount}万元"
        findViewById<TextView>(R.id.tv_com_fund_rate).text = "${comFundRate}%"
        findViewById<TextView>(R.id.tv_com_fund_time).text = "${mortgage?.sixth}年"
        findViewById<TextView>(R.id.tv_com_bus_amount).text = "${fundAmount}万元"
        findViewById<TextView>(R.id.tv_com_bus_rate).text = "${fundRate}%"
        findViewById<TextView>(R.id.tv_com_bus_time).text = "${mortgage?.sixth}年"

        findViewById<TextView>(R.id.tv_com_extra).text = "累计利息(元)：${"%.2f".format(totalInterest * 10000.0)}"  // 累计利息
        findViewById<TextView>(R.id.tv_com_backtotal).text = "累计还款金额(元)：${"%.2f".format(totalPayments * 10000.0)}"  // 累计还款金额

        // 计算每月的还款情况
        var remainingPrincipal = fundPrincipal + comFundPrincipal

        // Splits each constant payment in closed form without carrying a running balance. For
        // month index k, the principal share is P*r*(1+r)^k/((1+r)^n - 1) and the interest share
        // is P*r*((1+r)^n - (1+r)^k)/((1+r)^n - 1). The two shares sum to the loan's payment, and
        // this is worked out separately for each loan and then added.
        for (month in 0 until totalMonths) {
            val monthPrincipalRepayment = fundPrincipal * fundMonthlyInterestRate * (1 + fundMonthlyInterestRate).pow(month.toDouble()) / ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1) +
                    comFundPrincipal * comFundMonthlyInterestRate * (1 + comFundMonthlyInterestRate).pow(month.toDouble()) / ((1 + comFundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1)
            val monthInterestRepayment = ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) - (1 + fundMonthlyInterestRate).pow(month.toDouble())) * (fundPrincipal * fundMonthlyInterestRate) / ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1) +
                    ((1 + comFundMonthlyInterestRate).pow(totalMonths.toDouble()) - (1 + comFundMonthlyInterestRate).pow(month.toDouble())) * (comFundPrincipal * comFundMonthlyInterestRate) / ((1 + comFundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1)
            // The remaining balance is found by subtracting each month's principal, so it drifts
            // from the closed form only by rounding.
            remainingPrincipal -= monthPrincipalRepayment  // 每月偿还本金
            monthList.add(RepaymentItem(
                monthlyPayment, monthPrincipalRepayment, monthInterestRepayment, remainingPrincipal))
        }

        adapter?.setList(monthList)
    }


    // 等额本息的计算结果展示
    fun showEqualPaymentResult(fundAmount: String, fundRate: String) {

        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.GONE
        val monthList = mutableListOf<RepaymentItem>()
        val fundPrincipal = fundAmount.toDouble()  // 贷款总金额
        val fundInterestRate = fundRate.toDouble() * 0.01  // 年利率
        val fundMonthlyInterestRate = fundInterestRate / 12  // 月利率
        // Years are converted to months, as in the other show methods, and this must be at least
        // one month.
        val totalMonths = mortgage?.sixth!!.toInt() * 12 // 总期数

        // 计算每月还款
        val monthlyPayment = fundPrincipal * fundMonthlyInterestRate * (1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) / ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) - 1)

        // For example, with P = 100, 6% a year and 10 years (r = 0.005, n = 120), (1.005)^120 ≈
        // 1.8194 and M ≈ 100*0.005*1.8194/0.8194 ≈ 1.1102. That displays as about 11102.05, and
        // the total paid is about 133.22.
        val totalPayments = monthlyPayment * totalMonths
        val totalInterest = totalPayments - fundPrincipal  // 总利息

        // 设置各项贷款信息
        findViewById<TextView>(R.id.tv_type).text = "每月月供"

        findViewById<TextView>(R.id.tv_first_pay).text = "%.2f".format(monthlyPayment * 10000.0)  // 月供
        findViewById<TextView>(R.id.tv_amount).text = "${fundAmount}万元"  // 贷款总金额
        findViewById<TextView>(R.id.tv_rate).text = "${fundRate}%"  // 年利率
        findViewById<TextView>(R.id.tv_time).text = "${mortgage?.sixth}年"  // 贷款期限

        findViewById<TextView>(R.id.tv_extra).text = "累计利息(元)：${"%.2f".format(totalInterest * 10000.0)}"  // 累计利息
        findViewById<TextView>(R.id.tv_backtotal).text =
            "累计还款金额(元)：${"%.2f".format(totalPayments * 10000.0)}"  // 累计还款金额


        var remainingPrincipal = fundPrincipal
        // 计算每月的还款情况
        for (month in 0 until totalMonths) {
            // Principal share grows by a factor of (1+r) each month. In the example above, month 0
            // repays about 0.6102 of principal.
            val monthPrincipalRepayment =
                fundPrincipal * fundMonthlyInterestRate * (1 + fundMonthlyInterestRate).pow(month.toDouble()) / ((1 + fundMonthlyInterestRate).pow(
                    totalMonths.toDouble()
                ) - 1)
            // Interest falls as principal rises. At k = 0 the fraction is 1, so month 0 interest
            // is exactly P*r, which is 0.5 in the example, and 0.6102 + 0.5 matches the payment of
            // 1.1102.
            val monthInterestRepayment =
                ((1 + fundMonthlyInterestRate).pow(totalMonths.toDouble()) -
                        (1 + fundMonthlyInterestRate).pow(month.toDouble())) * (fundPrincipal * fundMonthlyInterestRate) / ((1 + fundMonthlyInterestRate).pow(
                    totalMonths.toDouble()
                ) - 1)
            remainingPrincipal -= monthPrincipalRepayment  // 每月偿还本金
            monthList.add(
                RepaymentItem(
                    monthlyPayment,
                    monthPrincipalRepayment,
                    monthInterestRepayment,
                    remainingPrincipal
                )
            )
        }

        adapter?.setList(monthList)
    }

    companion object {
        /**
         * Inputs are held in the companion rather than passed in the Intent, so every instance
         * reads whichever bundle the latest start stored. A new call replaces it.
         */
        var mortgage: StringBundle? = null

        /**
         * Assigns mortgage before starting the activity so the bundle is already in place when the
         * new screen reads it.
         */
        fun start(activity: Activity, mortgage: StringBundle) {
            this.mortgage = mortgage
            val intent = Intent(activity, MortgageResultActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
