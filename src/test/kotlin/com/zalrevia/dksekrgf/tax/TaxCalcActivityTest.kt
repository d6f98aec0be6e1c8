/*
 * Exercises the tax screens under Robolectric: the city picker, the deduction list, salary and
 * bonus calculations, their result screens and input checks. It also calls the annual table and
 * the insurance-base clamp directly. Screens are chained by hand: a click records an intent, the
 * next activity is built from the shadow's nextStartedActivity, and its result intent is fed back
 * with receiveResult. tap idles the main looper for 600 ms after each click, so delayed work and
 * toasts finish before views are read. Result screens are compared as two-decimal text, and the
 * annual table as BigDecimal values, whose scale counts.
 */
package com.zalrevia.dksekrgf.tax

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.core.common.CityRow
import app.feature.core.common.InsuranceBaseClamp
import app.feature.core.common.InsuranceRates
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaxCalcActivityTest {

    /**
     * JUnit makes a new instance per test, so each test starts on a fresh activity.
     */
    private val activity = Robolectric.buildActivity(TaxCalcActivity::class.java).setup().get()

    private fun tap(view: View) {
        view.performClick()
        // Runs work posted up to 600 ms ahead, not only what is due now.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the city list as the tax screen does and taps the row named [name]. */
    private fun pickCity(name: String): Intent {
        tap(activity.findViewById(R.id.tvCityTitle))
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = picker.findViewById<ListView>(R.id.listview)
        // The search starts at position 1, skipping the first row. first throws if no row has that
        // nickname.
        val position = (1 until list.count).first { (list.getItemAtPosition(it) as CityRow).nickName == name }
        // A null view is passed, and the list still dispatches the click to its listener.
        list.performItemClick(null, position, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent
    }

    /** Opens the deduction screen as the tax screen does, ticks the rows at [rows] and goes back. */
    private fun pickDeductions(vararg rows: Int): DeductionActivity {
        tap(activity.findViewById(R.id.tvTaxItem))
        val deduction = Robolectric.buildActivity(DeductionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = deduction.findViewById<RecyclerView>(R.id.rcv_special_item)
        // Child indexes count laid-out rows, so only rows on screen can be ticked.
        rows.forEach { tap(list.getChildAt(it)) }
        // Back returns the ticked rows as the result intent.
        deduction.findViewById<View>(R.id.iv_back).performClick()
        return deduction
    }

    @Test
    fun salaryTaxForBeijing() {
        // The city is fed back as if the picker had returned. The "aa" prefix of the row name is
        // not shown in the title.
        shadowOf(activity).receiveResult(Intent(activity, LocationPickerActivity::class.java), Activity.RESULT_OK, pickCity("aa北京"))
        assertEquals("北京", activity.text(R.id.tvCityTitle))
        val deduction = pickDeductions(0)
        shadowOf(activity).receiveResult(Intent(activity, DeductionActivity::class.java), Activity.RESULT_OK, shadowOf(deduction).resultIntent)
        activity.findViewById<EditText>(R.id.etPretax).setText("20000")
        tap(activity.findViewById(R.id.bt_start_1))

        val result = Robolectric.buildActivity(TaxResultActivity2::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // 2040 is 10.2% and 2400 is 12% of the 20000 pretax pay. 286.80 is 3% of 9560.
        assertEquals("2040.00", result.text(R.id.tv_total_personal_social_security))
        assertEquals("2400.00", result.text(R.id.tv_total_personal_provident_fund))
        assertEquals("286.80", result.text(R.id.tv_incomeTax))
        // Take-home pay is 20000 − 2040 − 2400 − 286.80 = 15273.20.
        assertEquals("15273.20", result.text(R.id.tv_hand_salary))
        // The employer's pension is 20% and its medical share 10% of 20000. Its provident fund
        // equals the personal 12%.
        assertEquals("4000.00", result.text(R.id.tv_unit_pension))
        assertEquals("2000.00", result.text(R.id.tv_unit_treatment))
        assertEquals("2400.00", result.text(R.id.tv_unit_provident_fund))
    }

    @Test
    fun theResultScreenClosesWhenTheProcessLostItsBean() {
        // taxBean is static, so it is set to null through reflection. The result screen must then
        // finish instead of showing empty figures.
        TaxResultActivity2::class.java.getDeclaredField("taxBean").apply { isAccessible = true }.set(null, null)
        assertTrue(Robolectric.buildActivity(TaxResultActivity2::class.java).setup().get().isFinishing)
    }

    @Test
    fun pickingChangshaReturnsChangsha() {
        // The picker returns the chosen city as a serializable InsuranceRates extra.
        val city = pickCity("长沙").getSerializableExtra("KDSJKGRDKT") as InsuranceRates
        assertEquals("长沙", city.title)
    }

    @Test
    fun deductionScreenReturnsCountAndSumAndExplains() {
        val deduction = pickDeductions(1, 4)
        // Ticking rows 1 and 4 gives a count of 2 and a sum of 1900.
        assertEquals(2, shadowOf(deduction).resultIntent.getIntExtra("count", 0))
        assertEquals(1900, shadowOf(deduction).resultIntent.getIntExtra("sum", 0))

        tap(deduction.findViewById(R.id.tv_item_explain))
        val explain = Robolectric.buildActivity(SpecialDeductionActivity::class.java, shadowOf(deduction).nextStartedActivity).setup().get()
        assertEquals("专项附加扣除说明", explain.text(R.id.tv_title))
    }

    @Test
    fun bonusTaxIncludingTheGapAboveABracket() {
        fun bonus(amount: String): TaxResultActivity {
            activity.findViewById<EditText>(R.id.etBonus).setText(amount)
            activity.findViewById<EditText>(R.id.etMonthlyWage).setText("8000")
            tap(activity.findViewById(R.id.bt_start_2))
            return Robolectric.buildActivity(TaxResultActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        }
        // This switches the screen to the bonus form that bt_start_2 calculates.
        tap(activity.findViewById(R.id.tax_btn_two))
        val low = bonus("36000")
        // 36000 × 3% = 1080, and 36000 − 1080 = 34920.
        assertEquals("1080.00", low.text(R.id.tv_incomeTax))
        assertEquals("34920.00", low.text(R.id.tv_hand_salary))
        // Six yuan more moves the whole bonus to the next rate: 36006 × 10% − 210 = 3390.60, over
        // 2300 more tax.
        assertEquals("3390.60", bonus("36006").text(R.id.tv_incomeTax))
    }

    @Test
    fun aLonePointAsAnAmountOrAnOverlongDeductionIsRefusedWithoutACrash() {
        fun calculate(button: Int, vararg fields: Pair<Int, String>): String? {
            fields.forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
            tap(activity.findViewById(button))
            return ShadowToast.getTextOfLatestToast()
        }
        // A lone "." counts as zero and is refused with that field's zero-amount toast.
        assertEquals("税前工资不能为0！", calculate(R.id.bt_start_1, R.id.etPretax to "."))
        tap(activity.findViewById(R.id.tax_btn_two))
        assertEquals("年终奖不能为0！", calculate(R.id.bt_start_2, R.id.etBonus to "."))
        assertEquals("当月工资不能为0！", calculate(R.id.bt_start_2, R.id.etBonus to "36000", R.id.etMonthlyWage to "."))
        // None of the refusals started a result screen.
        assertNull(shadowOf(activity).nextStartedActivity)

        tap(activity.findViewById(R.id.tvTaxItem))
        val deduction = Robolectric.buildActivity(DeductionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val row = deduction.findViewById<RecyclerView>(R.id.rcv_special_item).getChildAt(1)
        // An eleven-digit amount in row 1 must not crash the screen, and the sum returned is 400.
        row.findViewById<EditText>(R.id.et_price).setText("99999999999")
        tap(row)
        deduction.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(400, shadowOf(deduction).resultIntent.getIntExtra("sum", 0))
    }

    @Test
    fun annualTableAndInsuranceBaseAtTheirEdges() {
        val table = TaxResultActivity2()
        // 36000 × 3% = 1080.00.
        assertEquals(BigDecimal("1080.00"), table.calculateIncomeTax(BigDecimal("36000")))
        // 144000 × 10% − 2520 = 11880. BigDecimal.equals also compares scale, so this bracket is
        // expected with one decimal.
        assertEquals(BigDecimal("11880.0"), table.calculateIncomeTax(BigDecimal("144000")))
        // 1000001 × 45% − 181920 = 268080.45.
        assertEquals(BigDecimal("268080.45"), table.calculateIncomeTax(BigDecimal("1000001")))
        // A 30000 base is cut to the Beijing cap of 28221, and the name with the "aa" prefix gives
        // 0.0.
        assertEquals(28221.0, InsuranceBaseClamp.clampInsuranceBase(30000.0, "北京"), 0.0)
        assertEquals(0.0, InsuranceBaseClamp.clampInsuranceBase(30000.0, "aa北京"), 0.0)
    }
}
