/*
 * Drives a basic calculator screen: button taps go to a calculator presenter as text tokens, and
 * the presenter calls back through a listener to show the formula, the current expression or a
 * final result. When a result arrives, it is split into sign, integer and fraction parts and
 * rebuilt into inputText. typingHandler then reads inputText aloud one character at a time, and a
 * history record is saved under an id kept in preferences. The inputAllowed flag links the two
 * paths: once a result is shown, further equals presses are ignored until another key is pressed.
 * popupHeight is measured once after the first layout and sizes the history popup.
 */
package com.app.calc.history

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pelnovia.bean.HistoryRecord
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import com.viaudi.dakjeskg.CalcEditText
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import app.util.core.dpToPx
import app.ext.core.containsChinese
import common.ext.core.runOnAttached
import app.feature.core.helper.CapitalDialog
import app.feature.core.helper.DeviceUtil
import calc.tools.common.helper.ClipboardUtil
import app.feature.core.history.HistoryPopup
import app.feature.core.history.HistoryManager
import app.feature.core.util.NumberChecker
import app.feature.core.helper.SoundManager
import app.view.popup.LayoutPopup
import app.ui.main.calculator.Calculator as CalculatorPresenter
import app.ui.main.calculator.ComplexFunctionSampler

class CalculatorFragment : BaseFragment(), View.OnClickListener {
    private var presenter: CalculatorPresenter? = null
    private var popup: LayoutPopup? = null
    /**
     * Cleared when a result is shown and set again by digit keys and most other keys; the equals
     * key returns early while it is false, so pressing equals twice does not evaluate twice.
     */
    private var inputAllowed = true
    /**
     * Message code used only for the read-aloud loop, so removeMessages with it cancels speech
     * without touching other messages on the handler.
     */
    private var typingMessageWhat = 200
    var inputText = ""
    /**
     * Index of the last character spoken from inputText; -1 means nothing spoken yet, so the first
     * message speaks index 0.
     */
    var cursor = -1
    private var popupHeight = 0

    // 逐字播报结果
    private val typingHandler = object : Handler(Looper.getMainLooper()) {
        // Each message speaks the next character and schedules the next one 500 ms later, stopping
        // once cursor reaches the end. For inputText "0.5" it speaks "0", ".", "5", then cursor
        // becomes 3, which is not less than 3, so no further message is sent.
        override fun handleMessage(msg: Message) {
            if (msg.what == typingMessageWhat) {
                // Drops any duplicate pending message so only one read-aloud chain runs at a time.
                removeMessages(typingMessageWhat)
                if (++cursor < inputText.length) {
                    SoundManager.speak(inputText[cursor].toString())
                    sendEmptyMessageDelayed(typingMessageWhat, 500)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calculator
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending read-aloud messages so no speech is started after the fragment is
        // destroyed.
        typingHandler.removeCallbacksAndMessages(null)
    }

    override fun bindButtons() {
        // The loop index is both the digit passed to the presenter and the index into buttonIds,
        // so that array must hold at least ten ids ordered by digit.
        for (i in 0..9) {
            view!!.findViewById<TextView>(ComplexFunctionSampler.CALCULATOR.buttonIds[i])
                .setOnClickListener {
                    // A new digit ends any result state: equals is accepted again and speech in
                    // progress stops.
                    inputAllowed = true
                    typingHandler.removeMessages(typingMessageWhat)
                    SoundManager.playAndVibrate(i.toString())
                    presenter!!.input(i.toString())
                }
        }
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.calc_btn_style).setOnClickListener(this)
    }

    override fun setupViews() {
        presenter = CalculatorPresenter()
        presenter!!.setListener(object : CalculatorPresenter.CalculatorListener {
            override fun setEquation(formula: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = formula
            }

            override fun onSecondFunction() {
                //获取本次计算值
                val result =
                    if (TextUtils.isEmpty(requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString())) "0" else {
                        requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString().replace(",", "")
                    }
                // Only non-negative values pass, since any "-" is rejected, and any text
                // containing "N" is rejected as well; everything else gets a toast instead of the
                // dialog.
                if (NumberChecker.isNumeric(result) && !result.contains("-") && !result.contains("N")) {
                    var capitalMoney = CapitalDialog(requireActivity(), result)
                    capitalMoney.show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun showExpression(input: String?) {
                val color = getResources().getColor(R.color.colorTextBlack);
                requireView().findViewById<CalcEditText>(R.id.et_ca_input).setTextColor(color)
                requireView().findViewById<CalcEditText>(R.id.et_ca_input).setText(input)
            }

            override fun showResult(result: String?) {
                // Set before the null and content checks, so even an unusable result blocks the
                // next equals press.
                inputAllowed = false
                if (result != null && !containsChinese(result)) {
                    var integer = ""
                    var fraction = ""
                    var negative = ""
                    // indexOf must be greater than 0, so a result starting with "." takes the else
                    // branch and is kept whole as the integer part. For "-12.5" the dot is at 3,
                    // giving integer "-12" and fraction "5".
                    if (result.indexOf(".") > 0) {
                        integer = result.substring(0, result.indexOf("."))
                        fraction = result.substring(result.indexOf(".") + 1)
                    } else {
                        integer = result
                    }
                    // The sign is moved out of the integer part before formatting, so "-12"
                    // becomes integer "12" with negative "-", and is rejoined in front afterwards.
                    if (integer.contains("-")) {
                        integer = integer.substring(1)
                        negative = "-"
                    }
                    // Integer parts longer than 16 characters are neither rebuilt nor read aloud,
                    // but the history record below is still saved.
                    if (integer.length <= 16) {
                        if (TextUtils.isEmpty(fraction)) {
                            // A zero integer part is kept as "0" without passing it through
                            // formatNumber.
                            inputText = "$negative${if (integer == "0") "0" else DeviceUtil.formatNumber(integer)}"
                        } else {
                            inputText = "$negative${if (integer == "0") "0" else DeviceUtil.formatNumber(integer)}.$fraction"
                        }
                        if (!TextUtils.isEmpty(inputText)) {
                            // Restarting at -1 with a 500 ms delay makes the first spoken
                            // character inputText[0].
                            cursor = -1
                            typingHandler.removeMessages(typingMessageWhat)
                            typingHandler.sendEmptyMessageDelayed(typingMessageWhat, 500)
                        }
                    }

                    // 保存历史记录
                    val lastId =
                        PreferenceStore.getInt("basic_history_id", 0)
                    // The stored counter is advanced before the record is built, so the first
                    // saved record gets id 1 and each later one the next integer.
                    PreferenceStore.putInt("basic_history_id", lastId + 1)
                    // The record takes whatever the formula and input views show at this moment,
                    // not the rebuilt inputText.
                    HistoryManager.updateHistory(
                        HistoryRecord(
                            1,
                            lastId + 1,
                            requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                            requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString(),
                            System.currentTimeMillis(),
                            false
                        )
                    )
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_input_top).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the measurement runs only after the
                    // first layout pass, when the panel height is known.
                    requireView().findViewById<LinearLayout>(R.id.ll_input_top).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val drawingRect = Rect()
                    requireActivity().window.decorView.getWindowVisibleDisplayFrame(drawingRect)
                    val screenHeight = requireActivity().windowManager.defaultDisplay.height
                    val measuredHeight =
                        requireView().findViewById<LinearLayout>(R.id.ll_input_top).height
                    // Space below the top input panel minus 43 dp; for example, a 2000 px screen,
                    // a 600 px panel and dpToPx(43f) of 129 give 1271 px for the history popup.
                    popupHeight = screenHeight - measuredHeight - dpToPx(43f)
                }
            })
    }

    override fun onClick(view: View) {
        // 除复制、历史、大写、样式键外，其余按键停止正在进行的结果播报
        if (view.id != R.id.calc_btn_copy &&
            view.id != R.id.calc_btn_history &&
            view.id != R.id.calc_btn_capital &&
            view.id != R.id.calc_btn_style
        ) {
            // Any key handled here cancels pending read-aloud; only keys other than equals
            // re-enable equals, so a result already shown stays locked.
            typingHandler.removeMessages(typingMessageWhat)
            if (view.id != R.id.calc_btn_equal)
                inputAllowed = true
        }
        when (view.id) {
            R.id.calc_btn_add -> {
                SoundManager.playAndVibrate(R.id.calc_btn_add)
                presenter!!.input("+")
            }

            R.id.calc_btn_sub -> {
                SoundManager.playAndVibrate(R.id.calc_btn_sub)
                presenter!!.input("-")
            }

            R.id.calc_btn_mul -> {
                SoundManager.playAndVibrate(R.id.calc_btn_mul)
                presenter!!.input("×")
            }

            R.id.calc_btn_div -> {
                SoundManager.playAndVibrate(R.id.calc_btn_div)
                presenter!!.input("÷")
            }

            R.id.calc_btn_decimal -> {
                SoundManager.playAndVibrate(".")
                presenter!!.input(".")
            }

            R.id.calc_btn_erase -> {
                SoundManager.playAndVibrate(R.id.calc_btn_erase)
                // MODE_BACKSPACE deletes the most recent entry. MODE_CLEAR, as the clear key
                // passes, resets everything.
                presenter!!.clearOrBackspace(presenter!!.MODE_BACKSPACE)
            }

            R.id.calc_btn_clear -> {
                SoundManager.playAndVibrate(R.id.calc_btn_clear)
                presenter!!.clearOrBackspace(presenter!!.MODE_CLEAR)
            }

            R.id.calc_btn_percent -> {
                SoundManager.playAndVibrate(200000)
                presenter!!.input("%")
            }

            R.id.calc_btn_brackets -> {
                SoundManager.playAndVibrate(300000)
                presenter!!.input("(")
            }

            R.id.calc_btn_equal -> {
                // Ignored while a result is shown, before any sound or presenter call.
                if (!inputAllowed) return
                SoundManager.playAndVibrate(R.id.calc_btn_equal)
                presenter!!.input("=")
            }

            R.id.calc_btn_copy -> runOnAttached(requireActivity()) {
                val inputStr =
                    requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString()
                // An empty input is copied as "0", matching how the capital check treats empty
                // input.
                ClipboardUtil.copy(if (inputStr.length == 0) "0" else inputStr)
            }

            R.id.calc_btn_capital -> {
                runOnAttached(requireActivity()) {
                    presenter?.input("大写")
                }
            }

            R.id.calc_btn_history -> {
                runOnAttached(requireActivity()) {
                    // A new popup is created on each press with the height measured after the
                    // first layout, replacing the previous reference.
                    popup = HistoryPopup.createPopup(
                        requireActivity(),
                        popupHeight, 0
                    )
                    popup?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_input_top))
                }
            }

            else -> {
            }
        }
    }
}
