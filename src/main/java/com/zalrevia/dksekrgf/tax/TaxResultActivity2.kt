/*
 * Shows a salary breakdown for one income entry: the personal and employer social-insurance and
 * provident-fund amounts, the income tax, and the take-home pay. start stores the entry in a
 * companion field and then launches the screen, so start must run before the screen reads the
 * entry. bindResults reads each contribution rate as a percentage. It applies the five insurance
 * rates to InsuranceBaseClamp.clampHousingFundBase and the provident-fund rate to
 * InsuranceBaseClamp.clampInsuranceBase, both taken from the pre-tax income and the city. It then
 * subtracts these amounts and the deductions to get taxable income and passes that to
 * calculateIncomeTax. initView only sets up the title bar and the back button.
 */
package com.zalrevia.dksekrgf.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import java.math.BigDecimal
import java.math.RoundingMode
import app.feature.core.common.InsuranceBaseClamp
import app.feature.core.common.CityDetail as TaxBean
import common.utils.core.StatusBarHelper

/**
 * Result screen whose layout, view setup and binding are supplied through the BaseActivity
 * overrides below.
 */
class TaxResultActivity2:BaseActivity() {

    companion object{
        /**
         * The bean is held in a static field rather than passed in the Intent, so it is lost if
         * the process is recreated; bindResults then closes the screen.
         */
        private var taxBean: TaxBean? = null
        /**
         * Overwrites the shared bean before launching, so the screen binds whichever bean was
         * stored last; nothing here clears it afterwards.
         */
        fun start(activity: Activity,taxBean: TaxBean) {
            this.taxBean = taxBean
            activity.startActivity(Intent(activity, TaxResultActivity2::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tax_result2
    }

    /**
     * Computes and fills every figure on the screen from the stored bean, or closes the screen at
     * once when no bean is stored.
     */
    override fun bindResults() {
        if (taxBean == null) {
            finish()
            return
        }
        // preTaxIncome must parse as a decimal here: unlike the null-or-empty fallback a few lines
        // below, this BigDecimal constructor has no default.
        val preTaxIncome = BigDecimal(taxBean!!.preTaxIncome).setScale(2, RoundingMode.HALF_UP);
        //养老 医疗 失业 安全 生育
        val personalPension = taxBean?.personalPension.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val personalTreatment = taxBean?.personalTreatment.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val personalUnemployment = taxBean?.personalUnemployment.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val personalInjury = taxBean?.personalInjury.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val personalFertility = taxBean?.personalFertility.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val preTaxIncomeDouble = taxBean?.preTaxIncome.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val personalProvidentFundDouble = taxBean?.personalProvidentFund.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        findViewById<TextView>(R.id.tv_preTaxIncome).text = "${preTaxIncome}"
        //个人五险总缴费=(个人缴存养老+医疗+失业+安全+生育)*0.01*缴费基数
        val totalPersonalBeforeTaxIncome = (personalPension + personalTreatment + personalUnemployment + personalInjury + personalFertility) * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)
        // String.format uses the default locale, so the decimal separator shown follows the device
        // settings.
        val personalTotalAmount1Show =  String.format("%.2f",totalPersonalBeforeTaxIncome) //个人五险
        findViewById<TextView>(R.id.tv_total_personal_social_security).text = personalTotalAmount1Show
        // Kept as a fraction, for example 12 becomes 0.12, because the provident-fund detail row
        // below reuses it.
        val personalProvidentFundRatio = personalProvidentFundDouble * 0.01
        val personalProvidentFund = InsuranceBaseClamp.clampInsuranceBase(preTaxIncomeDouble, taxBean!!.city) * personalProvidentFundRatio
        val personalTotalAmount2Show = String.format("%.2f",personalProvidentFund) //个人公积金
        findViewById<TextView>(R.id.tv_total_personal_provident_fund).text = personalTotalAmount2Show
        // BigDecimal(double) keeps the full binary value, so the totals below use unrounded
        // amounts and can differ by a cent from the sum of the displayed figures.
        val totalPersonalBefore = BigDecimal(totalPersonalBeforeTaxIncome) //个人五险
        val totalPersonalProvidentFund = BigDecimal(personalProvidentFund)  //个人公积金
        // Like preTaxIncome, the special deduction has no fallback and must be a parsable number.
        val specialDeduction = taxBean!!.specialDeduction
        // The special additional deduction is parsed as a decimal amount and subtracted in full.
        val specialDeductionAmount = BigDecimal(specialDeduction) // 专项附加扣除
        // Worked example: income 10000, personal rates totalling 10.5, fund rate 12, both clamps
        // returning 10000 and special deduction 1000 give taxable income 10000 - 1050 - 1200 -
        // 1000 - 5000 = 1750.
        val basicDeduction = BigDecimal("5000") //基本扣除
        //应纳税所得额 = 税前工资-个人五险一金-专项附加扣除-基本扣除
        val taxableIncome = preTaxIncome.subtract(totalPersonalBefore)
                .subtract(totalPersonalProvidentFund)
                .subtract(specialDeductionAmount)
                .subtract(basicDeduction)

        val incomeTax = when {
            // A zero or negative taxable income pays no tax and skips the brackets; 1750 falls in
            // the first bracket and gives 52.50.
            taxableIncome.toDouble() <= 0 -> BigDecimal.ZERO
            else -> calculateIncomeTax(taxableIncome)
        }
        // 保留两位小数
        val resultincomeTax = incomeTax.setScale(2, RoundingMode.HALF_UP)
        // Only the displayed tax is rounded half up; the unrounded incomeTax feeds the totals.
        findViewById<TextView>(R.id.tv_incomeTax).text = "${resultincomeTax}"
        //个人合计总金额
        val personalAmountTotal = totalPersonalBefore.add(totalPersonalProvidentFund).add(incomeTax)
        // Continuing the example, 1050 + 1200 + 52.50 = 2302.50 is shown as the personal total.
        findViewById<TextView>(R.id.tv_personal_amount).text = "${personalAmountTotal.setScale(2, RoundingMode.HALF_UP)}"
        // 到手总金额
        val handedTotalAmount = preTaxIncome.subtract(personalAmountTotal)
        // Take-home pay is the rounded income minus the unrounded personal total, giving 7697.50
        // in the example.
        findViewById<TextView>(R.id.tv_hand_salary).text =  "${handedTotalAmount.setScale(2, RoundingMode.HALF_UP)}"

        //单位养老 医疗 失业 安全 生育
        val unitPension = taxBean?.unitPension.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        // Employer rates use the same percentage parsing and the same null-or-empty default as the
        // personal rates.
        val unitTreatment = taxBean?.unitTreatment.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val unitUnemployment = taxBean?.unitUnemployment.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val unitInjury = taxBean?.unitInjury.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val unitFertility = taxBean?.unitFertility.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        val unitProvidentFundDouble = taxBean?.unitProvidentFund.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
        //单位五险一金总金额
        val unitBeforeTaxIncome = (unitPension + unitTreatment + unitUnemployment + unitInjury + unitFertility) * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city) +
                unitProvidentFundDouble * 0.01 * InsuranceBaseClamp.clampInsuranceBase(preTaxIncomeDouble, taxBean!!.city)
        // The employer total is computed entirely in double, unlike the personal total, which goes
        // through BigDecimal.
        val unitTotalAmountShow = String.format("%.2f",unitBeforeTaxIncome)
        findViewById<TextView>(R.id.tv_unit_amount).text = "$unitTotalAmountShow"

        // 养老
        val personalPension1Show = personalPension * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)  //个人
        // Each detail row recomputes its own amount from the rate and the clamped base and rounds
        // it separately, so the rows may not add up exactly to the totals above.
        val personalPensionShow = String.format("%.2f",personalPension1Show)
        findViewById<TextView>(R.id.tv_personal_pension).text = "$personalPensionShow"
        val unitPension1Show = unitPension * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)  //单位
        val unitPensionShow = String.format("%.2f",unitPension1Show)
        findViewById<TextView>(R.id.tv_unit_pension).text = "$unitPensionShow"
        //医疗
        val personalTreatment1Show = personalTreatment * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)  //个人
        val personalTreatmentShow = String.format("%.2f",personalTreatment1Show)
        findViewById<TextView>(R.id.tv_personal_treatment).text = "$personalTreatmentShow"
        val unitTreatment1Show = unitTreatment * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//单位
        val unitTreatmentShow = String.format("%.2f",unitTreatment1Show)
        findViewById<TextView>(R.id.tv_unit_treatment).text = "$unitTreatmentShow"

        //失业
        val personalUnemployment1Show = personalUnemployment * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//个人
        val personalUnemploymentShow = String.format("%.2f",personalUnemployment1Show)
        findViewById<TextView>(R.id.tv_personal_unemployment).text = "$personalUnemploymentShow"
        val unitUnemployment1Show = unitUnemployment * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//单位
        val unitUnemploymentShow = String.format("%.2f",unitUnemployment1Show)
        findViewById<TextView>(R.id.tv_unit_unemployment).text = "$unitUnemploymentShow"
        //安全
        val personalInjury1Show = personalInjury * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//个人
        val personalInjuryShow = String.format("%.2f",personalInjury1Show)
        findViewById<TextView>(R.id.tv_personal_injury).text = "$personalInjuryShow"
        val unitInjury1Show = unitInjury * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//单位
        val unitInjuryShow = String.format("%.2f",unitInjury1Show)
        findViewById<TextView>(R.id.tv_unit_injury).text = "$unitInjuryShow"
        //生育
        val personalFertility1Show = personalFertility * 0.01 * InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//个人
        val personalFertilityShow = String.format("%.2f",personalFertility1Show)
        findViewById<TextView>(R.id.tv_personal_fertility).text = "$personalFertilityShow"
        val unitFertility1Show = unitFertility * 0.01 *  InsuranceBaseClamp.clampHousingFundBase(preTaxIncomeDouble, taxBean!!.city)//单位
        val unitFertilityShow = String.format("%.2f",unitFertility1Show )
        findViewById<TextView>(R.id.tv_unit_fertility).text = "$unitFertilityShow"

        //公积金
        val personalProvidentFund1Show = personalProvidentFundRatio * InsuranceBaseClamp.clampInsuranceBase(preTaxIncomeDouble, taxBean!!.city)//个人
        // personalProvidentFundRatio has already been divided by 100, so no extra 0.01 factor
        // appears here.
        val personalProvidentFundShow = String.format("%.2f",personalProvidentFund1Show)
        findViewById<TextView>(R.id.tv_personal_provident_fund).text = "$personalProvidentFundShow"
        // The employer fund rate is still a percentage, so it gets the 0.01 factor here.
        val unitProvidentFund1Show = unitProvidentFundDouble * 0.01* InsuranceBaseClamp.clampInsuranceBase(preTaxIncomeDouble, taxBean!!.city)//单位
        val unitProvidentFundShow = String.format("%.2f",unitProvidentFund1Show)
        findViewById<TextView>(R.id.tv_unit_provident_fund).text = "$unitProvidentFundShow"

    }

    /**
     * Uses the progressive rate with a quick deduction per bracket, for example 50000 × 0.1 - 2520
     * = 2480. The deductions make adjacent brackets agree at their edges: 36000 gives 1080 under
     * both the first and the second formula.
     */
    fun calculateIncomeTax(taxableIncome: BigDecimal): BigDecimal {
        return when {
            taxableIncome.toDouble() <= 36000 -> taxableIncome.multiply(BigDecimal("0.03"))
            // The ranges share their endpoints, so a value on a boundary takes the first branch
            // that matches; the results agree there anyway.
            taxableIncome.toDouble() in 36000.0..144000.0 -> taxableIncome.multiply(BigDecimal("0.1")).subtract(BigDecimal("2520"))
            taxableIncome.toDouble() in 144000.0..300000.0 -> taxableIncome.multiply(BigDecimal("0.2")).subtract(BigDecimal("16920"))
            taxableIncome.toDouble() in 300000.0..420000.0 -> taxableIncome.multiply(BigDecimal("0.25")).subtract(BigDecimal("31920"))
            taxableIncome.toDouble() in 420000.0..660000.0 -> taxableIncome.multiply(BigDecimal("0.3")).subtract(BigDecimal("52920"))
            taxableIncome.toDouble() in 660000.0..960000.0 -> taxableIncome.multiply(BigDecimal("0.35")).subtract(BigDecimal("85920"))
            // Anything above 960000 takes the top rate of 0.45 with a deduction of 181920.
            taxableIncome.toDouble() > 960000.0 -> taxableIncome.multiply(BigDecimal("0.45")).subtract(BigDecimal("181920"))
            else -> BigDecimal.ZERO
        }
    }

    /**
     * Pads the title bar for the status bar, requests a light status bar, sets the title and lets
     * the back icon close the screen.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "工资计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
