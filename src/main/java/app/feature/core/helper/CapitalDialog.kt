package app.feature.core.helper

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dh.box.juneng.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shows a non-negative amount in Chinese capital numerals, e.g. "1234.5" as 壹仟贰佰叁拾肆元伍角.
 */
class CapitalDialog(activity: Activity, private val amount: String) : Dialog(activity, R.style.customDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_capital)
        findViewById<TextView>(R.id.tv_capital_amount).text = amount
        findViewById<TextView>(R.id.tv_capital).text = toCapital(amount)
        findViewById<View>(R.id.tv_capital_close).setOnClickListener { dismiss() }
    }

    private companion object {
        const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
        val UNITS = arrayOf("", "拾", "佰", "仟")
        val GROUPS = arrayOf("", "万", "亿", "万亿")

        // Rounded to fen. Zeros inside the number read as one 零; a whole amount ends in 整.
        fun toCapital(amount: String): String {
            val value = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP)
            val integer = value.toBigInteger().toString()
            val cents = value.remainder(BigDecimal.ONE).movePointRight(2).toInt()
            val text = StringBuilder()
            var zero = false
            var groupUsed = false
            for ((i, c) in integer.withIndex()) {
                val position = integer.length - 1 - i
                val digit = c - '0'
                if (digit == 0) {
                    zero = text.isNotEmpty()
                } else {
                    if (zero) text.append('零')
                    zero = false
                    groupUsed = true
                    text.append(DIGITS[digit]).append(UNITS[position % 4])
                }
                if (position % 4 == 0 && groupUsed) {
                    text.append(GROUPS.getOrElse(position / 4) { "" })
                    groupUsed = false
                }
            }
            if (text.isNotEmpty()) text.append('元')
            if (cents == 0) return if (text.isEmpty()) "零元整" else text.append('整').toString()
            if (cents / 10 > 0) text.append(DIGITS[cents / 10]).append('角') else if (text.isNotEmpty()) text.append('零')
            if (cents % 10 > 0) text.append(DIGITS[cents % 10]).append('分')
            return text.toString()
        }
    }
}
