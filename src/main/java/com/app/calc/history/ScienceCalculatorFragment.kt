/*
 * Drives the scientific calculator screen: taps on its buttons become tokens for the presenter,
 * and the presenter reports back through a listener that fills the formula and input views. When a
 * result arrives, it is split into sign, integer and fraction, grouped, stored in currentInput,
 * played back one character at a time through the main-thread handler, and saved as a history
 * record. Pressing any key other than copy or history cancels the pending playback, and the shared
 * equalsEnabled flag ignores a repeated "=" until another key is pressed. setupViews needs the
 * created view, since it wires the pager, the listeners and the layout pass that sizes the history
 * popup.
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
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelnovia.bean.HistoryRecord
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import com.viaudi.dakjeskg.CalcEditText
import app.view.popup.LayoutPopup
import app.ui.main.calculator.Calculator as CalculatorPresenter
import app.ui.main.calculator.ComplexFunctionSampler
import calc.tools.common.helper.ClipboardUtil
import app.feature.core.history.ConfirmDialog
import app.feature.core.history.HistoryManager
import app.feature.core.history.HistoryPopup
import app.feature.core.util.NumberChecker
import app.feature.core.helper.DeviceUtil
import app.feature.core.helper.CapitalDialog
import app.feature.core.helper.SoundManager
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.ToastUtil
import app.util.core.dpToPx
import app.ext.core.containsChinese
import common.ext.core.runOnAttached

class ScienceCalculatorFragment : BaseFragment(), View.OnClickListener {

    /**
     * Receives every token typed on this screen; the listener that turns its output into view
     * updates is attached in setupViews.
     */
    val presenter = CalculatorPresenter()
    /**
     * Height handed to the history popup; stays 0 until the first global layout of the top panel
     * sets it.
     */
    private var popupHeight: Int = 0
    private var adapter: MyAdapter? = null
    private var popupWindow: LayoutPopup? = null
    /**
     * Pages for the ViewPager, in order: the science keypad first, then the advanced keypad;
     * filled in setupViews.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Formatted result text that the handler plays back; typingIndex points into it.
     */
    var currentInput: String = ""

    // Plays the committed result one character at a time
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Each TYPING_MSG advances typingIndex and, while it is inside currentInput, plays that
        // character and schedules the next tick after typeDelayMs. For "1,234" the ticks play '1',
        // ',', '2', '3', '4', and a sixth tick finds index 5 past the end and stops.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TYPING_MSG -> {
                    // In this class every send is preceded by removeMessages, so at most one tick
                    // is queued and a stray message cannot speed up playback.
                    removeMessages(TYPING_MSG)
                    typingIndex++
                    if (typingIndex < currentInput.length) {
                        SoundManager.play(currentInput[typingIndex].toString())
                        sendEmptyMessageDelayed(ScienceCalculatorFragment.TYPING_MSG, typeDelayMs)
                    }
                }
            }
        }
    }
    /**
     * Read only when a tick fires, so declaring it after handler is fine.
     */
    private val typeDelayMs: Long = 500L
    /**
     * -1 means nothing has been played yet; the first tick moves it to 0.
     */
    var typingIndex: Int = -1
    /**
     * The last angle token sent to the presenter; starts as the degree label and after a toggle
     * holds presenter.radians or presenter.degrees.
     */
    private var angleMode = "角度制"
    /**
     * Both keypads share this presenter and handler, which they take from this fragment, their
     * parent, so their input and playback go through the same state as this fragment.
     */
    private val scienceKeypad: ScienceKeypadFragment = ScienceKeypadFragment()
    private val advancedKeypad: AdvancedKeypadFragment = AdvancedKeypadFragment()

    /**
     * Copy and history leave playback and the equals lock alone; any other button stops the
     * running playback, and any button except equals turns equals back on, so pressing "=" twice
     * in a row evaluates only once.
     */
    override fun onClick(view: View?) {
        if (view!!.id != R.id.calc_btn_copy && view.id != R.id.calc_btn_history) {
            handler.removeMessages(TYPING_MSG)
            if (view.id != R.id.calc_btn_equal) {
                equalsEnabled = true
            }
        }
        when (view.id) {
            R.id.calc_btn_add -> {
                SoundManager.playKey(R.id.calc_btn_add);
                presenter.input("+");
                return
            }
            R.id.calc_btn_angle -> {
                SoundManager.playKey(100000);
                // The new mode is chosen from the button's current label, not from angleMode; a
                // label that matches neither text leaves angleMode as it was, and that old value
                // is sent again.
                var angleModeStr = requireView().findViewById<TextView>(R.id.calc_btn_angle).text;
                if (angleModeStr == "角度制") {
                    requireView().findViewById<TextView>(R.id.calc_btn_angle).text = "弧度制";
                    ToastUtil.show("已切换到弧度制");
                    angleMode = presenter.radians;
                } else if (angleModeStr == "弧度制") {
                    requireView().findViewById<TextView>(R.id.calc_btn_angle).text = "角度制";
                    ToastUtil.show("已切换到角度制");
                    angleMode = presenter.degrees;
                }
                presenter.input(angleMode);
                return
            }
            R.id.calc_btn_clear -> {
                SoundManager.playKey(R.id.calc_btn_clear);
                presenter.clearOrBackspace(presenter.MODE_CLEAR);
                return
            }
            R.id.calc_btn_copy -> {
                // An empty input copies "0" rather than an empty string.
                runOnAttached(requireActivity()) {
                    val text = requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString()
                    ClipboardUtil.copy(if (text.isEmpty()) "0" else text)
                }
                return
            }
            R.id.calc_btn_decimal -> {
                SoundManager.playAndVibrate(".");
                presenter.input(".");
                return
            }
            R.id.calc_btn_div -> {
                SoundManager.playKey(R.id.calc_btn_div);
                presenter.input("÷");
                return
            }
            R.id.calc_btn_e -> {
                SoundManager.playKey(100000);
                presenter.input("e");
                return;
            }
            R.id.calc_btn_equal -> {
                if (!equalsEnabled) return;
                SoundManager.playKey(R.id.calc_btn_equal);
                presenter.input("=");
                return;
            }
            R.id.calc_btn_erase -> {
                SoundManager.playKey(R.id.calc_btn_erase);
                presenter.clearOrBackspace(presenter.MODE_BACKSPACE);
                return;
            }
            R.id.calc_btn_history -> {
                // Reuses the space measured in onGlobalLayout. If layout has not run yet,
                // popupHeight is still 0.
                runOnAttached(requireActivity()) {
                    // A new popup is built on every press, and only the latest is kept in
                    // popupWindow.
                    this@ScienceCalculatorFragment.popupWindow = HistoryPopup.createPopup(
                        this@ScienceCalculatorFragment.requireActivity(),
                        popupHeight,
                        1
                    )
                    popupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_science_top))
                }
                return;
            }
            R.id.calc_btn_mul -> {
                SoundManager.playKey(R.id.calc_btn_mul);
                presenter.input("×");
                return;
            }
            R.id.calc_btn_negate -> {
                SoundManager.playKey(100000);
                presenter.input("!");
                return;
            }
            R.id.calc_btn_percent -> {
                SoundManager.playKey(200000);
                presenter.input("%");
                return;
            }
            R.id.calc_btn_sub -> {
                SoundManager.playKey(R.id.calc_btn_sub);
                presenter.input("-");
                return;
            }
            R.id.calc_btn_π -> {
                SoundManager.playKey(100000);
                presenter.input("π");
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping every pending message ends any playback still queued on the main looper once
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Digit i is bound to the i-th entry of ComplexFunctionSampler.CALCULATOR.buttonIds, so that
     * array must list the ids for 0 through 9 in that order.
     */
    override fun setupDigitButtons() {
        for (i in 0..9) {
            view!!.findViewById<TextView>(ComplexFunctionSampler.CALCULATOR.buttonIds[i])
                .setOnClickListener(View.OnClickListener
                { v: View? ->
                    onDigitClick(i, v)
                })
        }
    }

    /**
     * Repeats what onClick does first for other keys, turning equals back on and stopping
     * playback, then sends the digit as text, so 7 becomes "7".
     */
    private fun onDigitClick(i: Int, view: View?) {
        equalsEnabled = true;
        handler.removeMessages(TYPING_MSG);
        SoundManager.playAndVibrate(i.toString());
        presenter.input(i.toString());
    }

    /**
     * Opens a ConfirmDialog; returning true consumes the long press, so the angle toggle in
     * onClick does not also run.
     */
    private fun onAngleLongClick(view: View?): Boolean {
        ConfirmDialog(requireActivity()).show();
        return true
    }

    /**
     * Uses requireView() throughout, so it must run after the fragment's view exists.
     */
    override fun setupViews() {
        fragments.add(scienceKeypad)
        fragments.add(advancedKeypad)
        adapter = MyAdapter(requireActivity(), childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.v_pager).adapter = adapter
        presenter.setListener(object : CalculatorPresenter.CalculatorListener {
            override fun setEquation(formula: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = formula
            }

            // Treats an empty input as "0" and strips grouping commas, so "1,200.5" becomes
            // "1200.5". CapitalDialog opens only when NumberChecker accepts the value and it has
            // no minus sign and no N; otherwise a toast is shown and nothing else happens.
            override fun onSecondFunction() {
                val result = if (TextUtils.isEmpty(requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString())) "0" else requireView().findViewById<CalcEditText>(
                    R.id.et_ca_input
                ).text.toString().replace(",", "")
                if (!NumberChecker.isNumeric(result) || result.contains("-") || result.contains("N")) {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                    return
                }
                CapitalDialog(requireActivity(), result).show()
            }

            // Sets the input colour back to the normal black before showing the text.
            override fun showExpression(result: String?) {
                requireView().findViewById<CalcEditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(R.color.black_282828))
                requireView().findViewById<CalcEditText>(R.id.et_ca_input).setText(result)
            }

            // Locks equals, then handles only non-null results without Chinese characters. For
            // example, "-12345.67" splits into integer "-12345" and fraction "67"; the sign comes
            // off, leaving "12345", which is grouped by DeviceUtil.formatNumber, and the fraction
            // goes back after a dot.
            override fun showResult(result: String?) {
                equalsEnabled = false;
                if (result != null && !containsChinese(result)) {
                    val fraction: String;
                    var integerPart: String = result;
                    // Splits at the first dot only when that dot is not the first character; ".5"
                    // stays whole as the integer part with an empty fraction.
                    if (result.indexOf(".") > 0) {
                        integerPart = result.substring(0, result.indexOf("."));
                        fraction = result.substring(result.indexOf(".") + 1);
                    } else {
                        fraction = "";
                    }
                    var sign = "";
                    // The first character is removed as the sign so that only digits reach the
                    // grouping.
                    if (integerPart.contains("-")) {
                        sign = "-";
                        integerPart = integerPart.substring(1);
                    }
                    // Integer parts longer than 16 characters are not played back, but the history
                    // record below is still written.
                    if (integerPart.length <= 16) {
                        // "0" skips the grouping and stays "0". The fraction is appended
                        // unformatted after a dot.
                        var numberPart = if (integerPart != "0") DeviceUtil.formatNumber(integerPart) else "0";
                        currentInput = if (fraction.isEmpty()) {
                            sign + numberPart;
                        } else {
                            sign + numberPart + "." + fraction;
                        }
                        if (!TextUtils.isEmpty(currentInput)) {
                            with(handler) {
                                // Starting again from -1 makes playback begin at the first
                                // character even if an earlier playback was cut off partway.
                                typingIndex = -1;
                                removeMessages(ScienceCalculatorFragment.TYPING_MSG);
                                sendEmptyMessageDelayed(ScienceCalculatorFragment.TYPING_MSG,
                                    typeDelayMs
                                );
                            }
                        }
                    }
                    // Both tabs save into one store, so they share the basic tab's persisted id
                    // counter; each record gets the next id, starting at 1 when nothing is stored.
                    var id = PreferenceStore.getInt("basic_history_id", 0) + 1;
                    PreferenceStore.putInt("basic_history_id", id);
                    // The record takes the formula and input text as the views show them at this
                    // moment, not the formatted currentInput.
                    HistoryManager.updateHistory(
                        HistoryRecord(
                            1, id,
                            requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                            requireView().findViewById<CalcEditText>(R.id.et_ca_input).text.toString(),
                            System.currentTimeMillis(), false
                        )
                    );
                }
            }
        })
        // Each operator, function and tool button goes through onClick; the digit buttons are
        // bound separately in setupDigitButtons.
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_π).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_e).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_negate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_angle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_angle)
            .setOnLongClickListener(View.OnLongClickListener
            { v: View? ->
                onAngleLongClick(
                    v
                )
            })
        requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so popupHeight is measured
                    // once from the first layout and later size changes do not update it.
                    requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val r = Rect()
                    requireActivity().window.decorView
                        .getWindowVisibleDisplayFrame(r)
                    // For example, a 1920 px screen, a 600 px top panel and dpToPx(43) = 129 px at
                    // density 3 give 1191.
                    val screenHeight = requireActivity().windowManager.defaultDisplay.height
                    // Space left below the top panel, used to position the history popup
                    popupHeight =
                        screenHeight - requireView().findViewById<LinearLayout>(R.id.ll_science_top).height - dpToPx(
                            43f
                        )
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calculator_science;
    }

    companion object {
        /**
         * The message code used for every playback tick sent and removed in this class.
         */
        var TYPING_MSG: Int = 100
        /**
         * Kept in the companion, so every instance of this fragment shares one equals lock: a
         * result shown in one instance blocks equals in another until some other key is pressed.
         */
        var equalsEnabled: Boolean = true
    }
}
