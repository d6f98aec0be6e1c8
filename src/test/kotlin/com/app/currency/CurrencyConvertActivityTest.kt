/*
 * Tests CurrencyConvertActivity and its picker, CurrencySelectActivity, against the rule's local
 * server. openWithRates waits until the update time shows before any checks. The tests cover
 * keypad conversion, replacing a row from the picker, search by code and by name, a pick made
 * while a search is still running, and SortKeyComparator's handling of null keys. They also cover
 * having no network and a base currency the server refuses.
 */
package com.app.currency

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.feature.core.common.CityRow
import app.feature.core.common.SortKeyComparator
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.StandInServerRule
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CurrencyConvertActivityTest {

    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server


    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until tv_update_time has text, which these tests take as the sign that rates have
     * arrived.
     */
    private fun openWithRates() = Robolectric.buildActivity(CurrencyConvertActivity::class.java).setup().get().also {
        waitFor { it.text(R.id.tv_update_time).isNotEmpty() }
    }

    @Test
    fun amountTypedOnKeypadIsConvertedWithTheServersRates() {
        val activity = openWithRates()
        // The keypad digits 1, 0, 0 enter the amount 100.
        listOf(R.id.calc_btn_1, R.id.calc_btn_0, R.id.calc_btn_0).forEach { activity.findViewById<View>(it).performClick() }

        assertEquals("100", activity.text(R.id.tv_amount))
        assertEquals("13.80", activity.text(R.id.tv_amount_two)) // CNY -> USD 0.1380
        assertEquals("12.71", activity.text(R.id.tv_amount_three)) // CNY -> EUR 0.1271
    }

    @Test
    fun currencyPickedInThePickerReplacesTheRowAndIsRecomputed() {
        val activity = openWithRates()
        activity.findViewById<View>(R.id.ll_unit_two).performClick()
        // Tapping the second row starts the picker for a result, and the picker is built from that
        // request's intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CurrencySelectActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.currency_listview)
        // The JPY row is found by its nickName, not by a fixed position.
        val jpy = (0 until list.count).first { (list.getItemAtPosition(it) as? CityRow)?.nickName == "JPY" }
        list.performItemClick(null, jpy, 0)
        // Passes the picker's result back to the converter under the request's intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        assertEquals("JPY", activity.text(R.id.tv_currency_two))
        assertEquals("日元", activity.text(R.id.tv_name_two))
        assertEquals("2067.63", activity.text(R.id.tv_amount_two)) // 100 x 20.6763
    }

    @Test
    fun pickerSearchFindsACurrencyByCodeAndByName() {
        val picker = Robolectric.buildActivity(CurrencySelectActivity::class.java).setup().get()
        val list = picker.findViewById<ListView>(R.id.currency_listview)
        picker.findViewById<View>(R.id.iv_currency_search).performClick()
        // One search by lowercase code and one by name. Each must leave exactly one row.
        for ((typed, code) in listOf("usd" to "USD", "欧元" to "EUR")) {
            picker.findViewById<EditText>(R.id.input_search_query).setText(typed)
            // Waits until the filtered list shows, because the search finishes later than setText.
            waitFor { (list.getItemAtPosition(0) as? CityRow)?.nickName == code }
            assertEquals(listOf(code), (0 until list.count).map { (list.getItemAtPosition(it) as CityRow).nickName })
        }
    }

    @Test
    fun aRowPickedWhileTheNextSearchRunsIsTheRowShown() {
        val picker = Robolectric.buildActivity(CurrencySelectActivity::class.java).setup().get()
        val list = picker.findViewById<ListView>(R.id.currency_listview)
        picker.findViewById<View>(R.id.iv_currency_search).performClick()
        picker.findViewById<EditText>(R.id.input_search_query).setText("usd")
        waitFor { (list.getItemAtPosition(0) as? CityRow)?.nickName == "USD" }
        // The second search starts, but row 0 still shows USD when it is tapped. The result must
        // be that row, not one from the newer search.
        picker.findViewById<EditText>(R.id.input_search_query).setText("欧元")
        Thread.sleep(500) // the search runs off the main thread; its result is not shown yet
        list.performItemClick(null, 0, 0)

        assertEquals("USD", (shadowOf(picker).resultIntent.getSerializableExtra("CurrencyBean") as CityRow).nickName)
    }

    @Test
    fun rowsWithoutASortKeyComeFirstWhateverTheOrderGiven() {
        // The third CityRow argument is the fullName sorted on. Null keys must sort first whatever
        // the input order.
        val rows = listOf("b", null, "a").map { CityRow(0, "X", it, "", "") }.toMutableList()
        rows.sortWith(SortKeyComparator())
        assertEquals(listOf(null, "a", "b"), rows.map { it.fullName })
    }

    @Test
    fun withNoNetworkTheScreenToastsAndSendsNothing() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, so the screen must toast and the server must receive nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(CurrencyConvertActivity::class.java).setup()
        waitFor { false }

        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun aBaseCurrencyTheServerRefusesKeepsTheRatesShown() {
        val activity = openWithRates()
        val updated = activity.text(R.id.tv_update_time)
        activity.findViewById<View>(R.id.ll_unit_one).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("CurrencyBean", CityRow(20, "XAU", "xau", "", "黄金")))
        // Two requests in all, the first load and the XAU one. Idling then applies the refusal on
        // the main thread.
        waitFor { server.received.size == 2 }
        shadowOf(Looper.getMainLooper()).idle()

        // The label changes to XAU, but the update time and the earlier rates stay, so the second
        // row still shows 13.80.
        assertEquals("XAU", activity.text(R.id.tv_currency))
        assertEquals(updated, activity.text(R.id.tv_update_time))
        assertEquals("13.80", activity.text(R.id.tv_amount_two))
    }
}
