/*
 * Fills the height and weight fields, taps calculate, and reads either the result panel or the
 * latest toast. One case gives the full result. The others each hit one refusal, and the result
 * panel must stay hidden.
 */
package com.app.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BmiActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with a freshly set-up
     * screen.
     */
    private val activity = Robolectric.buildActivity(BmiActivity::class.java).setup().get()

    private fun calculate(height: String, weight: String) {
        activity.findViewById<EditText>(R.id.et_height).setText(height)
        activity.findViewById<EditText>(R.id.et_weight).setText(weight)
        activity.findViewById<View>(R.id.bt_js).performClick()
        // Lets 600 ms of posted work run, so the result or the toast is in place before it is
        // read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun heightAndWeightGiveBmiBandAndStandardWeight() {
        calculate("170", "65")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.con_result).visibility)
        // 65 / 1.70² = 65 / 2.89 ≈ 22.49, shown with two decimals.
        assertEquals("22.49", text(R.id.tv_bmi_value))
        assertEquals("正常", text(R.id.tv_zk))
        assertEquals("63.00", text(R.id.tv_bz_weight))
    }

    @Test
    fun emptyOrOutOfRangeFieldsAreRefused() {
        calculate("", "65")
        assertEquals("条件不足！", ShadowToast.getTextOfLatestToast())
        calculate("30", "65")
        assertEquals("请输入正常的身高！", ShadowToast.getTextOfLatestToast())
        calculate("170", "301")
        assertEquals("请输入正常的体重！", ShadowToast.getTextOfLatestToast())
        calculate("abc", "65")
        assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())
        // After four refused inputs, the result panel has never been shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.con_result).visibility)
    }
}
