/*
 * Drives the three tabs of LoanCalcActivity, whose views are tab1View, tab2View and tab3View. Each
 * test fills a tab's fields, taps its start button and builds MortgageResultActivity from the
 * intent that was started. It then compares the shown amounts with worked mortgage figures. A
 * refused input shows up as a toast and no started activity.
 */
package com.app.calc.mortgage

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoanCalcActivityTest {

    /**
     * JUnit makes a new test object for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(LoanCalcActivity::class.java).setup().get()

    /** Fills the page's fields, taps its button and opens the result screen it starts, if any. */
    private fun calculate(page: View, button: Int, vararg fields: Pair<Int, String>): MortgageResultActivity? {
        fields.forEach { (id, value) -> page.findViewById<EditText>(id).setText(value) }
        page.findViewById<View>(button).performClick()
        // Runs main-looper work posted up to 600ms after the click before looking for a started
        // activity.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        // Null here is how the refusal tests see that no result screen was opened.
        val intent = shadowOf(activity).nextStartedActivity ?: return null
        return Robolectric.buildActivity(MortgageResultActivity::class.java, intent).setup().get()
    }

    private fun MortgageResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fundLoanEqualPaymentAndEqualPrincipal() {
        val fund = arrayOf(R.id.M2_num17 to "100", R.id.M2_num18 to "4.9", R.id.M2_num7 to "30")
        val result = calculate(activity.tab2View, R.id.bt_start_2, *fund)!!
        // One million at 4.9%/12 monthly over 360 months gives an equal payment of 5307.27.
        // Interest is about 5307.27 x 360 minus 1,000,000, which is 910616.19 before rounding of
        // the payment.
        assertEquals("5307.27", result.text(R.id.tv_first_pay))
        assertEquals("累计利息(元)：910616.19", result.text(R.id.tv_extra))
        val firstMonth = result.findViewById<RecyclerView>(R.id.rcv_month).getChildAt(0)
        assertEquals("5307.27", firstMonth.findViewById<TextView>(R.id.tv_repayPrinciple).text.toString())

        // The second method repays principal in equal parts. Month one is 1,000,000/360 +
        // 1,000,000 x 0.049/12 = 2777.78 + 4083.33 = 6861.11.
        activity.tab2View.findViewById<View>(R.id.second).performClick()
        assertEquals("6861.11", calculate(activity.tab2View, R.id.bt_start_2, *fund)!!.text(R.id.tv_first_pay))
    }

    @Test
    fun businessLoanAndBusinessPartOfCombinationTakeAmountAndRate() {
        // The same amount, rate and term as the fund test, so the same 5307.27. The amount reads
        // back as 100万元, so the field is in units of ten thousand.
        val business = calculate(activity.tab1View, R.id.bt_start_1, R.id.M2_num1 to "100", R.id.M2_num6 to "4.9", R.id.M1_num5 to "30")!!
        assertEquals("5307.27", business.text(R.id.tv_first_pay))
        assertEquals("100万元", business.text(R.id.tv_amount))

        val combination = calculate(activity.tab3View, R.id.bt_start_3, R.id.M2_num8 to "100", R.id.M2_num9 to "4.9",
            R.id.M2_num11 to "50", R.id.M2_num12 to "3.25", R.id.M2_num10 to "30")!!
        // The business part must show its own 100 and 4.9, not the fund part's 50 and 3.25.
        assertEquals("100万元", combination.text(R.id.tv_com_bus_amount))
        assertEquals("4.9%", combination.text(R.id.tv_com_bus_rate))
    }

    @Test
    fun outOfRangeAmountOrTermIsRefused() {
        // 150 is above the fund loan cap of 100, and later 31 is one year over the 30-year limit.
        // Each is refused with its own toast.
        assertNull(calculate(activity.tab2View, R.id.bt_start_2, R.id.M2_num17 to "150", R.id.M2_num18 to "4.9", R.id.M2_num7 to "30"))
        assertEquals("公积金贷款金额最高为100w元！", ShadowToast.getTextOfLatestToast())
        assertNull(calculate(activity.tab1View, R.id.bt_start_1, R.id.M2_num1 to "100", R.id.M2_num6 to "4.9", R.id.M1_num5 to "31"))
        assertEquals("贷款期限最高为30年！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTermWithADecimalPartIsRefusedOnEveryPage() {
        // Counting toasts before and after shows that each of the three pages toasts once. Even
        // "20.0", a whole number with a decimal part, is refused.
        val shown = ShadowToast.shownToastCount()
        assertNull(calculate(activity.tab1View, R.id.bt_start_1, R.id.M2_num1 to "100", R.id.M2_num6 to "4.9", R.id.M1_num5 to "2.5"))
        assertNull(calculate(activity.tab2View, R.id.bt_start_2, R.id.M2_num17 to "50", R.id.M2_num18 to "3.25", R.id.M2_num7 to "2.5"))
        assertNull(calculate(activity.tab3View, R.id.bt_start_3, R.id.M2_num8 to "100", R.id.M2_num9 to "4.9",
            R.id.M2_num11 to "50", R.id.M2_num12 to "3.25", R.id.M2_num10 to "20.0"))
        assertEquals(shown + 3, ShadowToast.shownToastCount())
        assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())
    }
}
