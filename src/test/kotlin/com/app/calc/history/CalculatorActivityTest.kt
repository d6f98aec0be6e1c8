/*
 * Drives the calculator activity under Robolectric by clicking key views and reading the input and
 * formula text views. It covers the basic and science tabs, history, the clipboard, the capitals
 * dialog and key-entry edge cases. Each test builds a fresh activity in the field initializer. tab
 * finds the attached fragment of a given class and returns its root view, and science first clicks
 * the tab switch and idles the main looper so that fragment exists. press clicks ids strictly in
 * the given order, so each list reads as a key sequence. The static angle mode is set to degrees
 * after the activity is built but before any key is pressed.
 */
package com.app.calc.history

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.math.expression.parser.calculator.engine.core.AngleSettings
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalculatorActivityTest {

    private val controller = Robolectric.buildActivity(CalculatorActivity::class.java).setup()
    /**
     * A getter rather than a stored value, so after controller.recreate() it returns the new
     * activity instance.
     */
    private val activity get() = controller.get()

    @Before
    fun degrees() {
        AngleSettings.angleMode = 2
    }

    /**
     * first throws NoSuchElementException if no fragment of that class is attached, which is why
     * science() must run before the science tab is looked up.
     */
    private fun tab(fragment: Class<*>): View =
        activity.supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView()

    private fun science(): View {
        activity.findViewById<View>(R.id.ll_science).performClick()
        // Runs what the click posted to the main looper, so the fragment is attached before tab
        // looks it up.
        ShadowLooper.idleMainLooper()
        return tab(ScienceCalculatorFragment::class.java)
    }

    /**
     * Clicks are synchronous, so each key is handled before the next is pressed.
     */
    private fun View.press(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun basic() = tab(CalculatorFragment::class.java)

    @Test
    fun basicKeysCalculateWithPrecedence() {
        // Multiplication binds first: 12 + 12 = 24, whereas (12+3)×4 would give 60.
        basic().press(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_add, R.id.calc_btn_3, R.id.calc_btn_mul, R.id.calc_btn_4, R.id.calc_btn_equal)

        assertEquals("24", basic().text(R.id.et_ca_input))
        // The formula line keeps the expression, with the × sign and a trailing "=".
        assertEquals("12+3×4=", basic().text(R.id.tv_ca_formula))
    }

    @Test
    fun scienceKeysFollowTheAngleKey() {
        val pad = science()
        fun result(vararg ids: Int): String {
            // Clearing first makes each call independent of the previous result.
            pad.press(R.id.calc_btn_clear, *ids, R.id.calc_btn_equal)
            return pad.text(R.id.et_ca_input)
        }
        assertEquals("0.5", result(R.id.calc_btn_sin, R.id.calc_btn_3, R.id.calc_btn_0))
        // In degree mode the calc_btn_sin_1 key applied to 0.5 gives 30.
        assertEquals("30", result(R.id.calc_btn_sin_1, R.id.calc_btn_0, R.id.calc_btn_decimal, R.id.calc_btn_5))
        assertEquals("1", result(R.id.calc_btn_7, R.id.calc_btn_mod, R.id.calc_btn_3))
        assertEquals("25", result(R.id.calc_btn_5, R.id.calc_btn_X_2))
        assertEquals("3", result(R.id.calc_btn_prescribe_3, R.id.calc_btn_2, R.id.calc_btn_7))
        // The engine returns -∞ for ln(0), but the pad shows the error text instead of a value.
        assertEquals("表达式错误", result(R.id.calc_btn_ln, R.id.calc_btn_0))

        // The angle key switches the shared mode and relabels itself. cos(π) = -1 holds only in
        // radians.
        pad.press(R.id.calc_btn_angle)
        assertEquals("弧度制", pad.text(R.id.calc_btn_angle))
        assertEquals("-1", result(R.id.calc_btn_cos, R.id.calc_btn_π))
    }

    @Test
    fun historyListsTheRecordsOfBothTabs() {
        basic().press(R.id.calc_btn_1, R.id.calc_btn_add, R.id.calc_btn_1, R.id.calc_btn_equal)
        // Switching tabs keeps the earlier record, so the history key on the science tab lists
        // records from both tabs.
        science().press(R.id.calc_btn_2, R.id.calc_btn_mul, R.id.calc_btn_3, R.id.calc_btn_equal, R.id.calc_btn_history)

        // The history is shown in a popup window, so it is reached through the shadow application
        // rather than the activity's views.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val adapter = popup.contentView.findViewById<RecyclerView>(R.id.rv_history).adapter as HistoryAdapter
        // Records appear oldest first, each as the formula with "=" paired with its result.
        assertEquals(listOf("1+1=" to "2", "2×3=" to "6"), adapter.data.map { it.expression to it.result })
    }

    @Test
    fun copyPutsTheResultOnTheClipboard() {
        // 9 − 2 = 7, and the copy key puts the displayed result, not the formula, on the
        // clipboard.
        basic().press(R.id.calc_btn_9, R.id.calc_btn_sub, R.id.calc_btn_2, R.id.calc_btn_equal, R.id.calc_btn_copy)

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("7", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun capitalKeyShowsTheAmountInChineseCapitals() {
        // The amount 1234.5 is spelled out in capital numerals with its units, and the text is
        // read from the latest dialog.
        basic().press(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4, R.id.calc_btn_decimal, R.id.calc_btn_5, R.id.calc_btn_capital)

        assertEquals("壹仟贰佰叁拾肆元伍角", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_capital).text.toString())
    }

    @Test
    fun angleKeyMidNumberKeepsTheNumberShownWhole() {
        val pad = science()
        // Pressing the angle key between 3 and 0 must not split the number, so the input still
        // reads 30 and the formula reads 30=.
        pad.press(R.id.calc_btn_3, R.id.calc_btn_angle, R.id.calc_btn_0)
        assertEquals("30", pad.text(R.id.et_ca_input))
        pad.press(R.id.calc_btn_equal)
        assertEquals("30=", pad.text(R.id.tv_ca_formula))
    }

    @Test
    fun secondPointInANumberAfterAnOperatorIsIgnored() {
        val pad = science()
        // The second point after 2.5 is dropped, leaving 1+2.5, which evaluates to 3.5.
        pad.press(R.id.calc_btn_1, R.id.calc_btn_add, R.id.calc_btn_2, R.id.calc_btn_decimal, R.id.calc_btn_5, R.id.calc_btn_decimal)
        assertEquals("1+2.5", pad.text(R.id.et_ca_input))
        pad.press(R.id.calc_btn_equal)
        assertEquals("3.5", pad.text(R.id.et_ca_input))
    }

    @Test
    fun functionAfterAZeroResultStartsAfresh() {
        val pad = science()
        // A result of 0 followed by a function key is replaced, not multiplied, so the answer is
        // sin(30) = 0.5.
        pad.press(R.id.calc_btn_1, R.id.calc_btn_sub, R.id.calc_btn_1, R.id.calc_btn_equal)
        assertEquals("0", pad.text(R.id.et_ca_input))
        pad.press(R.id.calc_btn_sin, R.id.calc_btn_3, R.id.calc_btn_0, R.id.calc_btn_equal)
        assertEquals("0.5", pad.text(R.id.et_ca_input))
    }

    @Test
    fun tooBigFactorialMessageIsNotShownForTheNextExpression() {
        val pad = science()
        // This sequence leaves the out-of-range text in the input. The next digits must replace
        // it, so 2+3 gives 5.
        pad.press(R.id.calc_btn_1, R.id.calc_btn_0, R.id.calc_btn_0, R.id.calc_btn_negate, R.id.calc_btn_equal)
        assertEquals("值太大了，超出范围", pad.text(R.id.et_ca_input))
        pad.press(R.id.calc_btn_2, R.id.calc_btn_add, R.id.calc_btn_3, R.id.calc_btn_equal)
        assertEquals("5", pad.text(R.id.et_ca_input))
    }

    @Test
    fun backspaceAfterAnOperatorReturnsTheWholeGroupedNumber() {
        // After 1234 and +, backspace removes the operator and the number is shown grouped again.
        // The next 5 extends it to 12345, shown as 12,345.
        basic().press(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4, R.id.calc_btn_add, R.id.calc_btn_erase, R.id.calc_btn_5)
        assertEquals("12,345", basic().text(R.id.et_ca_input))
    }

    @Test
    fun percentKeepsItsPointWhereTheDeviceWritesADecimalComma() {
        val locale = Locale.getDefault()
        // A German default locale writes decimals with a comma. 50% + 1 must still be shown as 1.5
        // with a point.
        Locale.setDefault(Locale.GERMANY)
        try {
            val pad = science()
            pad.press(R.id.calc_btn_5, R.id.calc_btn_0, R.id.calc_btn_percent, R.id.calc_btn_add, R.id.calc_btn_1, R.id.calc_btn_equal)
            assertEquals("1.5", pad.text(R.id.et_ca_input))
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun recreationKeepsOneCalculatorShownAndTheKeypadsWorking() {
        science()
        // recreate destroys and rebuilds the activity, and restored fragments must not leave both
        // calculators visible.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.isVisible })

        // After recreation the new science keypad must still reach the engine.
        val pad = science()
        pad.press(R.id.calc_btn_sin, R.id.calc_btn_3, R.id.calc_btn_0, R.id.calc_btn_equal)
        assertEquals("0.5", pad.text(R.id.et_ca_input))
    }
}
