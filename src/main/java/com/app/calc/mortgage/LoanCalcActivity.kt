/*
 * Drives a three-page loan calculator screen: a top radio group and a ViewPager show one of three
 * input pages, and each page's button validates its fields and hands the values to a result
 * screen. The three page views are inflated once in initView, kept in tabViews, and served by an
 * adapter that adds and removes those same instances, so typed text survives page swipes. Picking
 * a top radio moves the pager, and a page change restyles the radios, so both controls stay in
 * step whichever one the user touches. Each page keeps its own repayment label, which that page's
 * inner radio group changes and that page's button reads. initView must run before
 * initTabContainers, which reads the inflated pages.
 */
package com.app.calc.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import common.ext.core.runOnActivity
import common.ext.core.runOnAttached
import common.ext.core.fillContainer as setupTab
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore.putBoolean
import common.utils.core.StatusBarHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import app.feature.core.util.StringBundle as MortgageBean
import app.feature.core.util.NumberChecker

/**
 * Screen setup hooks come from BaseActivity; this class supplies the layout id, builds every view
 * and listener in initView and fills the page containers in initTabContainers.
 */
class LoanCalcActivity : BaseActivity() {
    /**
     * Inflated in initView and never reassigned; being lateinit, reading it before then throws.
     * Each page view sits at the same index in tabViews, the pager and the top radio order.
     */
    lateinit var tab1View: View
    lateinit var tab2View: View
    lateinit var tab3View: View
    /**
     * Drawn below the text of whichever top radio is current. It stays null until initView loads
     * it, and an updateRadio call made before then would simply show no icon.
     */
    var checkIcon: Drawable? = null

    /**
     * The list order is the page order: indexes 0, 1 and 2 match pager items and the radios
     * mortgage_radio_one, two and three. The adapter reports its size as the page count.
     */
    val tabViews: MutableList<View> = ArrayList()
    /**
     * Starts at the same label the first inner radio writes, so a page whose inner radio is never
     * touched sends that label. The three fields are independent, and changing one page's choice
     * leaves the others alone.
     */
    var tab1RepayType = "等额本息"
    var tab2RepayType = "等额本息"
    var tab3RepayType = "等额本息"

    override fun getLayoutId(): Int {
        return R.layout.activity_mortgage
    }

    /**
     * Bound to the back arrow in the title bar. Finishing the activity returns to whatever screen
     * started it.
     */
    private fun onBackClicked(v: View) {
        this.finish()
    }

    /**
     * Maps the combination page's inner radio to the label its button reads. An id matching
     * neither branch, such as a cleared group, leaves the previous label in place.
     */
    private fun onTab3RadioChanged(group: RadioGroup?, checkedId: Int) {
        runOnAttached {

        }
        when (checkedId) {
            R.id.first -> tab3RepayType = "等额本息"
            R.id.second -> tab3RepayType = "等额本金"
        }
    }

    /**
     * Same mapping for the first page, which writes only tab1RepayType.
     */
    private fun onTab1RadioChanged(group: RadioGroup?, checkedId: Int) {
        runOnAttached {

        }
        when (checkedId) {
            R.id.first -> tab1RepayType = "等额本息"
            R.id.second -> tab1RepayType = "等额本金"
        }
    }

    /**
     * Same mapping for the second page, which writes only tab2RepayType.
     */
    private fun onTab2RadioChanged(group: RadioGroup?, checkedId: Int) {
        runOnAttached {

        }
        when (checkedId) {
            R.id.first -> tab2RepayType = "等额本息"
            R.id.second -> tab2RepayType = "等额本金"
        }
    }

    /**
     * Runs on every pause, including when the result screen opens over this one. The value is
     * always true, so repeated pauses write the same thing.
     */
    override fun onPause() {
        super.onPause()
        putBoolean("isFirst_main", true)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // A preference flag set to true as soon as the screen is built; nothing in this class
        // reads it back.
        putBoolean("isFirst1", true)
        val rl_top: RelativeLayout = findViewById(R.id.rl_top)

        // Pads the title bar for the status bar, then switches the status bar to its light style.
        StatusBarHelper.fitTitleBar(this, rl_top)

        StatusBarHelper.setLightStatusBar(this, true)
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "房贷计算"
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener { v -> onBackClicked(v) }
        // setCompoundDrawables, used by the updateRadio methods, draws nothing for a drawable
        // without bounds. The bounds are therefore set once here to the drawable's minimum size; a
        // 40 by 8 drawable gets the bounds 0, 0, 40, 8.
        checkIcon = resources.getDrawable(R.drawable.selectbg, null)
        checkIcon?.setBounds(0, 0, checkIcon?.minimumWidth!!, checkIcon?.minimumHeight!!)
        val mortgage_radio_group = findViewById<RadioGroup>(R.id.mortgage_radio_group)

        // Switches the pager page and the tab styling when a loan type is picked
        mortgage_radio_group.onCheckedChange { _, checkedId ->
            this@LoanCalcActivity.runOnAttached {

            }
            // Each branch moves the pager first and then restyles. The page change fires
            // onPageSelected, which restyles again and sets isChecked on a radio that is already
            // checked. Setting an unchanged checked state raises no new change event, so the two
            // listeners do not loop.
            when (checkedId) {
                R.id.mortgage_radio_one -> {
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
                    updateRadioOne()
                }
                R.id.mortgage_radio_two -> {
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
                    updateRadioTwo()
                }
                R.id.mortgage_radio_three -> {
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(2)
                    updateRadioThree()
                }
            }
        }

        var inflater = LayoutInflater.from(this)
        // business loan page
        tab1View = inflater.inflate(2131427479, null)
        // provident fund loan page
        tab2View = inflater.inflate(2131427482, null)
        // combination loan page
        tab3View = inflater.inflate(2131427481, null)
        // Every page has its own rb_way group with the same ids. Scoping the lookup to the page
        // view binds each listener to its own page, and each listener writes only its own page's
        // label.
        tab1View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId -> onTab1RadioChanged(group, checkedId) }
        tab2View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId -> onTab2RadioChanged(group, checkedId) }
        tab3View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId -> onTab3RadioChanged(group, checkedId) }
        // The checks run in a fixed order, and the first failure shows a single toast and stops.
        // The order is empty amount, empty rate, empty or "0" years, and then the chain below.
        ViewClickHelper.bindClick(tab1View.findViewById<Button>(R.id.bt_start_1), object : ViewClickHelper.OnClickAction {
            override fun onClick() {

                if (tab1View.findViewById<EditText>(R.id.M2_num1).text.toString().length == 0) {
                    Toast.makeText(this@LoanCalcActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab1View.findViewById<EditText>(R.id.M2_num6).text.toString().isEmpty()) {
                    Toast.makeText(this@LoanCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                val M1_num5 = tab1View.findViewById<EditText>(R.id.M1_num5).text.toString()
                if (M1_num5.isEmpty() || M1_num5 == "0") {
                    Toast.makeText(this@LoanCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!NumberChecker.isNumeric(tab1View.findViewById<EditText>(R.id.M2_num1).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isNumeric(tab1View.findViewById<EditText>(R.id.M2_num6).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isInteger(tab1View.findViewById<EditText>(R.id.M1_num5).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (tab1View.findViewById<EditText>(R.id.M2_num1).text.toString().toDouble() > 9999) Toast.makeText(this@LoanCalcActivity, "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show() else if (tab1View.findViewById<EditText>(R.id.M2_num1).text.toString().toDouble() < 1) Toast.makeText(this@LoanCalcActivity, "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show() else if (M1_num5.toInt() > 30) Toast.makeText(this@LoanCalcActivity, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show() else {
                    // The raw strings from the fields are passed on, not the parsed numbers, so
                    // the result screen receives exactly what was typed.
                    val loan_way = tab1RepayType
                    val amount = tab1View.findViewById<EditText>(R.id.M2_num1).text.toString()
                    val rate = tab1View.findViewById<EditText>(R.id.M2_num6).text.toString()
                    val period_year = M1_num5
                    // Named arguments decide the loan kind. A business loan fills second/third (rate,
                    // amount), a fund loan fills fourth/fifth, and a combination loan fills all six. The
                    // result screen can tell the kinds apart by which slots are set.
                    val bean = MortgageBean(first = loan_way, second = rate, third = amount, sixth = period_year)
                    openResult(bean)
                }
            }
        })

        // Same flow as the first page, except that the amount ceiling in the chain is 100 instead
        // of 9999. The lower bound of 1 on the amount and the 30-year limit on years are
        // unchanged.
        ViewClickHelper.bindClick(tab2View.findViewById<Button>(R.id.bt_start_2),object : ViewClickHelper.OnClickAction {
            override fun onClick() {

                if (tab2View.findViewById<EditText>(R.id.M2_num17).text.toString().length == 0) {
                    Toast.makeText(this@LoanCalcActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab2View.findViewById<EditText>(R.id.M2_num18).text.toString().isEmpty()) {
                    Toast.makeText(this@LoanCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                val M2_num7 = tab2View.findViewById<EditText>(R.id.M2_num7).text.toString()
                if (M2_num7.isEmpty() || M2_num7 == "0") {
                    Toast.makeText(this@LoanCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!NumberChecker.isNumeric(tab2View.findViewById<EditText>(R.id.M2_num17).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isNumeric(tab2View.findViewById<EditText>(R.id.M2_num18).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isInteger(tab2View.findViewById<EditText>(R.id.M2_num7).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (tab2View.findViewById<EditText>(R.id.M2_num17).text.toString().toDouble() > 100) Toast.makeText(this@LoanCalcActivity, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show() else if (tab2View.findViewById<EditText>(R.id.M2_num17).text.toString().toDouble() < 1) Toast.makeText(this@LoanCalcActivity, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show() else if (tab2View.findViewById<EditText>(R.id.M2_num7).text.toString().toInt() > 30) Toast.makeText(this@LoanCalcActivity, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show() else {
                    val loan_way = tab2RepayType
                    val loan_amount = tab2View.findViewById<EditText>(R.id.M2_num17).text.toString()
                    val loan_rate = tab2View.findViewById<EditText>(R.id.M2_num18).text.toString()
                    val period_year = tab2View.findViewById<EditText>(R.id.M2_num7).text.toString()
                    // Fund loan values fill fourth and fifth with the amount first, the reverse of
                    // the business pair, where the rate comes before the amount.
                    val bean = MortgageBean(first = loan_way, fourth = loan_amount, fifth = loan_rate, sixth = period_year)
                    openResult(bean)
                }
            }
        }
        )
        // The combination page first checks four fields for emptiness, then years. In the chain,
        // the business amount must lie from 1 to 9999 and the fund amount from 1 to 100, checked
        // in that order before the 30-year limit. For example, business 300 with fund 120 fails on
        // the fund ceiling even though the business part is valid.
        ViewClickHelper.bindClick(tab3View.findViewById<Button>(R.id.bt_start_3),object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                if (tab3View.findViewById<EditText>(R.id.M2_num8).text.toString().length == 0) {
                    Toast.makeText(this@LoanCalcActivity, "请输入商业贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab3View.findViewById<EditText>(R.id.M2_num9).text.toString().isEmpty()) {
                    Toast.makeText(this@LoanCalcActivity, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab3View.findViewById<EditText>(R.id.M2_num11).text.toString().isEmpty()) {
                    Toast.makeText(this@LoanCalcActivity, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab3View.findViewById<EditText>(R.id.M2_num12).text.toString().isEmpty()) {
                    Toast.makeText(this@LoanCalcActivity, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                val M2_num10 = tab3View.findViewById<EditText>(R.id.M2_num10).text.toString()
                if (M2_num10.isEmpty() || M2_num10 == "0") {
                    Toast.makeText(this@LoanCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!NumberChecker.isNumeric(tab3View.findViewById<EditText>(R.id.M2_num8).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isNumeric(tab3View.findViewById<EditText>(R.id.M2_num9).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isNumeric(tab3View.findViewById<EditText>(R.id.M2_num11).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isNumeric(tab3View.findViewById<EditText>(R.id.M2_num12).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (!NumberChecker.isInteger(tab3View.findViewById<EditText>(R.id.M2_num10).text.toString())) Toast.makeText(this@LoanCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show() else if (tab3View.findViewById<EditText>(R.id.M2_num8).text.toString().toDouble() > 9999) Toast.makeText(this@LoanCalcActivity, "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show() else if (tab3View.findViewById<EditText>(R.id.M2_num8).text.toString().toDouble() < 1) Toast.makeText(this@LoanCalcActivity, "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show() else if (tab3View.findViewById<EditText>(R.id.M2_num11).text.toString().toDouble() > 100) Toast.makeText(this@LoanCalcActivity, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show() else if (tab3View.findViewById<EditText>(R.id.M2_num11).text.toString().toDouble() < 1) Toast.makeText(this@LoanCalcActivity, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show() else if (tab3View.findViewById<EditText>(R.id.M2_num10).text.toString().toInt() > 30) Toast.makeText(this@LoanCalcActivity, "贷款期限最多30年！", Toast.LENGTH_SHORT).show() else {
                    val loan_way = tab3RepayType
                    val innerloan_amount = tab3View.findViewById<EditText>(R.id.M2_num8).text.toString()
                    val innerloan_rate = tab3View.findViewById<EditText>(R.id.M2_num9).text.toString()
                    val outerloan_amount = tab3View.findViewById<EditText>(R.id.M2_num11).text.toString()
                    val outerloan_rate = tab3View.findViewById<EditText>(R.id.M2_num12).text.toString()
                    val period_year = tab3View.findViewById<EditText>(R.id.M2_num10).text.toString()
                    // Positional order here is repay type, business rate, business amount, fund
                    // amount, fund rate, years. This is the same slot layout the other two tabs
                    // fill by name.
                    val bean = MortgageBean(loan_way, innerloan_rate, innerloan_amount, outerloan_amount, outerloan_rate, period_year)
                    openResult(bean)
                }
            }
        })

        // Added in page order after all listeners are bound. The adapter indexes this list by
        // pager position, so this order fixes which page each top radio shows.
        tabViews.add(tab1View)
        tabViews.add(tab2View)
        tabViews.add(tab3View)
        // The adapter never creates views. instantiateItem adds the stored page to the container
        // and returns the view itself as the key, and destroyItem removes that same view again.
        // Because the same instance is reattached, input left on a page is still there when the
        // pager brings it back.
        pagerAdapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, object_: Any) {
                container.removeView(tabViews[position])
            }

            override fun getCount(): Int {
                return tabViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(tabViews[position])
                return tabViews[position]
            }

            // The key returned by instantiateItem is the page view itself, so a match means the
            // two are the same object.
            override fun isViewFromObject(view: View, key: Any): Boolean {
                return view == key
            }

        }

        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Fires for swipes and for setCurrentItem calls from the radio listener. Pages 0, 1 and 2
        // each restyle their matching top radio; any other index is ignored.
        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val currentPager = findViewById<ViewPager>(R.id.viewPager).currentItem
                when (currentPager) {
                    0 -> updateRadioOne()
                    1 -> updateRadioTwo()
                    2 -> updateRadioThree()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Assigned and attached to the pager in initView; null until then.
     */
    var pagerAdapter: PagerAdapter? = null



    /**
     * Resets the pager to the first page and fills one FrameLayout on each page through setupTab.
     * It reads the lateinit page views, so it depends on initView having run first.
     */
    override fun initTabContainers() {

        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
        setupTab(tab1View.findViewById<FrameLayout>(R.id.fl_n1))

        setupTab(tab2View.findViewById<FrameLayout>(R.id.fl_n2))
        setupTab(tab3View.findViewById<FrameLayout>(R.id.fl_n3))
    }

    /**
     * Passes the bean through runOnActivity, after which MortgageResultActivity.start receives
     * this activity and the bean. Nothing comes back to this screen from the call.
     */
    fun openResult(mortgage: MortgageBean) {
        this.runOnActivity {
            MortgageResultActivity.start(this, mortgage)
        }
    }

    /**
     * Makes the first top radio current: selected and checked, with the highlight colour, bold
     * text and the icon below it. The other two get the plain colour, normal weight and no icon.
     * The three updateRadio methods mirror each other and must be changed together when the
     * styling changes.
     */
    fun updateRadioOne() {
        findViewById<RadioButton>(R.id.mortgage_radio_one).isSelected = true
        findViewById<RadioButton>(R.id.mortgage_radio_one).isChecked = true
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(this.getColor(R.color.liji))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(this.getColor(R.color.hui))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(this.getColor(R.color.hui))

        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, checkIcon)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, null)

    }

    /**
     * Same styling as updateRadioOne, with the third radio as the current one.
     */
    fun updateRadioThree() {
        findViewById<RadioButton>(R.id.mortgage_radio_three).isSelected = true
        findViewById<RadioButton>(R.id.mortgage_radio_three).isChecked = true
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(this.getColor(R.color.hui))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(this.getColor(R.color.hui))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(this.getColor(R.color.liji))

        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, checkIcon)

    }

    /**
     * Same styling as updateRadioOne, with the second radio as the current one.
     */
    fun updateRadioTwo() {
        findViewById<RadioButton>(R.id.mortgage_radio_two).isSelected = true
        findViewById<RadioButton>(R.id.mortgage_radio_two).isChecked = true
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(this.getColor(R.color.hui))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(this.getColor(R.color.liji))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(this.getColor(R.color.hui))

        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, checkIcon)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, null)
    }
}
