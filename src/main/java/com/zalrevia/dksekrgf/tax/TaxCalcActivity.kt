/*
 * Runs a two-page tax calculator screen: page one collects a pre-tax salary, twelve contribution
 * inputs and a deduction total, and page two collects a year-end bonus and a monthly wage.
 * initView inflates both pages once, binds their inputs into fields, wires the tab and confirm
 * buttons, and hands the pages to a ViewPager through an adapter backed by tabViews. Choosing a
 * city or deduction items starts another activity for a result, and onActivityResult writes the
 * reply into the shared fields and views. The page-one confirm button later reads those to build a
 * TaxBean. Tab styling is reset by updateTabStyles and then reapplied to the current page, on both
 * button taps and swipes.
 */
package com.zalrevia.dksekrgf.tax

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.StatusBarHelper
import app.feature.core.common.InsuranceRates as CityBean
import app.feature.core.common.CityDetail as TaxBean
import common.ext.core.runOnAttached
import common.ext.core.runOnActivity
import common.ext.core.setupContainer

/**
 * initView must run before initTabs or any click, since the two page views are lateinit and every
 * input field is bound there.
 */
class TaxCalcActivity : BaseActivity() {

    /**
     * Twelve nullable inputs that stay null until initView binds them; onActivityResult fills them
     * from the chosen city, and its ?. calls skip any still unbound.
     */
    private var personalPensionInput: EditText? = null
    private var unitPensionInput: EditText? = null
    private var personalTreatmentInput: EditText? = null
    private var unitTreatmentInput: EditText? = null
    private var personalUnemploymentInput: EditText? = null
    private var unitUnemploymentInput: EditText? = null
    private var personalInjuryInput: EditText? = null
    private var unitInjuryInput: EditText? = null
    private var personalFertilityInput: EditText? = null
    private var unitFertilityInput: EditText? = null
    private var personalProvidentFundInput: EditText? = null
    private var unitProvidentFundInput: EditText? = null
    /**
     * Page roots inflated once in initView and kept for the activity's life; the pager adds and
     * removes these same instances rather than inflating new ones.
     */
    private lateinit var tab01View: View
    private lateinit var tab02View: View
    private val tabViews: ArrayList<View> = ArrayList()
    /**
     * False means the advanced layout is hidden; onDetailToggle flips it after each tap.
     */
    private var detailExpanded = false
    private var cityTitleView: TextView? = null
    private var itemSummaryView: TextView? = null
    /**
     * Shared selection marker drawn under whichever tab button is current; its bounds are set once
     * in initView.
     */
    private var tabIconSelected: Drawable? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Starts as an empty list so the first trip to DeductionActivity has a list to send; replaced
     * by whatever list DeductionActivity returns.
     */
    private var selectedItems: List<DeductionItem>? = ArrayList()
    /**
     * Request codes that let onActivityResult tell a returning city picker (10000) from a
     * returning deduction list (10001).
     */
    private val cityRequestCode = 10000
    private val itemListRequestCode = 10001
    /**
     * Nullable because onActivityResult assigns it through data?., so a null result Intent leaves
     * it null; the page-one button reads it as itemSum ?: 0.
     */
    private var itemSum: Int? = 0

    override fun initView(savedInstanceState: Bundle?) {
        PreferenceStore.put("isFirst1", true)

        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        StatusBarHelper.setLightStatusBar(this, true)

        findViewById<TextView>(R.id.tv_title).text = "个税计算"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v -> onBackClick(v) }

        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon's bounds
        // are set to its minimum size here before any tab uses it.
        val icon = resources.getDrawable(R.drawable.small_jsons_selected, null)
        tabIconSelected = icon

        if (tabIconSelected != null) {
            tabIconSelected!!.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        }

        // The starting tab state matches page 0: the first button gets the primary colour and the
        // marker, the second gets no marker.
        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.colorPrimary))

        findViewById<Button>(R.id.tax_btn_one).setCompoundDrawables(null, null, null, tabIconSelected)

        findViewById<Button>(R.id.tax_btn_two).setCompoundDrawables(null, null, null, null)

        findViewById<Button>(R.id.tax_btn_one).setOnClickListener { v -> onTaxOneClick(v) }

        findViewById<Button>(R.id.tax_btn_two).setOnClickListener { v -> onTaxTwoClick(v) }

        val inflater = LayoutInflater.from(this)

        // Inflated with no parent; the pager attaches each page later in instantiateItem.
        tab01View = inflater.inflate(R.layout.layout_tax_one, null)

        tab02View = inflater.inflate(R.layout.layout_tax_two, null)

        val detailContainer = tab01View.findViewById<LinearLayout>(R.id.llayoutExpanded)
        val detailToggleLayout = tab01View.findViewById<RelativeLayout>(R.id.rlayoutExpand)
        val toggleIcon = tab01View.findViewById<ImageView>(R.id.ivExpand)
        val advancedLayout = tab01View.findViewById<LinearLayout>(R.id.llayoutAdvancedDeduction)
        cityTitleView = tab01View.findViewById<TextView>(R.id.tvCityTitle)
        itemSummaryView = tab01View.findViewById<TextView>(R.id.tvTaxItem)
        personalPensionInput = tab01View.findViewById<EditText>(R.id.etPensionTax)
        unitPensionInput = tab01View.findViewById<EditText>(R.id.etTaxRelief)
        personalTreatmentInput = tab01View.findViewById<EditText>(R.id.etDisabilityTax)
        unitTreatmentInput = tab01View.findViewById<EditText>(R.id.etEducationTax)
        personalUnemploymentInput = tab01View.findViewById<EditText>(R.id.etMedicalTax)
        unitUnemploymentInput = tab01View.findViewById<EditText>(R.id.etUnempAddTax)
        personalInjuryInput = tab01View.findViewById<EditText>(R.id.etPensionSubsidy)
        unitInjuryInput = tab01View.findViewById<EditText>(R.id.etUnemployTax)
        personalFertilityInput = tab01View.findViewById<EditText>(R.id.etHouseRentSubsidy)
        unitFertilityInput = tab01View.findViewById<EditText>(R.id.etExtraTaxRelief)
        personalProvidentFundInput = tab01View.findViewById<EditText>(R.id.etDisabilityInsured)
        unitProvidentFundInput = tab01View.findViewById<EditText>(R.id.etHousingFund)

        // The toggle receives the icon and advanced layout captured here, so onDetailToggle needs
        // no fields of its own for them.
        detailToggleLayout.setOnClickListener { v -> onDetailToggle(toggleIcon, advancedLayout, v) }

        ViewClickHelper.bind(cityTitleView!!, object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                runOnAttached(this@TaxCalcActivity) {
                    // The picker's reply arrives in onActivityResult under cityRequestCode and
                    // refills the city title and all twelve inputs.
                    val intent = Intent(this@TaxCalcActivity, LocationPickerActivity::class.java)
                    startActivityForResult(intent, cityRequestCode)
                }
            }
        })

        ViewClickHelper.bind(itemSummaryView!!, object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                runOnAttached(this@TaxCalcActivity) {
                    val intent = Intent(this@TaxCalcActivity, DeductionActivity::class.java)
                    // Sends the current selection so DeductionActivity can start from it; its
                    // reply replaces selectedItems, itemSum and the summary text.
                    intent.putParcelableArrayListExtra("itemList", selectedItems as ArrayList<DeductionItem>)
                    startActivityForResult(intent, itemListRequestCode)
                }
            }
        })

        val btnConfirm01 = tab01View.findViewById<View>(R.id.bt_start_1)
        ViewClickHelper.bind(btnConfirm01, object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                val etPretax = tab01View.findViewById<EditText>(R.id.etPretax)
                if (etPretax.text.length == 0) {
                    Toast.makeText(this@TaxCalcActivity, "请输入税前工资！", Toast.LENGTH_SHORT).show()
                } else if ((etPretax.text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) {
                    Toast.makeText(this@TaxCalcActivity, "税前工资不能为0！", Toast.LENGTH_SHORT).show()
                } else {
                    // TaxBean is built from positional arguments, so this order must match its
                    // constructor. Deduction fields are read by view id straight from tab01View,
                    // except the fourth argument, which comes from personalPensionInput.
                    val bean = TaxBean(
                        cityTitleView?.text.toString(),
                        tab01View.findViewById<EditText>(R.id.etPretax).text.toString(),
                        itemSum ?: 0,
                        personalPensionInput?.text.toString(),
                        tab01View.findViewById<EditText>(R.id.etTaxRelief).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etDisabilityTax).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etEducationTax).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etMedicalTax).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etUnempAddTax).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etPensionSubsidy).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etUnemployTax).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etHouseRentSubsidy).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etExtraTaxRelief).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etDisabilityInsured).text.toString(),
                        tab01View.findViewById<EditText>(R.id.etHousingFund).text.toString()
                    )
                    runOnActivity(this@TaxCalcActivity) {
                        // TaxResultActivity2.start receives the whole bean; nothing on this page
                        // is cleared afterwards, so coming back shows the same entries.
                        TaxResultActivity2.start(this@TaxCalcActivity, bean)
                    }
                }
            }
        })

        // tab02View 确认按钮
        val btnConfirm02 = tab02View.findViewById<View>(R.id.bt_start_2)
        ViewClickHelper.bind(btnConfirm02, object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                // The bonus is checked fully before the monthly wage, so with both fields empty
                // only the bonus message appears.
                val etBonus = tab02View.findViewById<EditText>(R.id.etBonus)
                if (etBonus.text.length == 0) {
                    Toast.makeText(this@TaxCalcActivity, "请输入年终奖！", Toast.LENGTH_SHORT).show();
                } else if ((tab02View.findViewById<EditText>(R.id.etBonus).text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) {
                    Toast.makeText(this@TaxCalcActivity, "年终奖不能为0！", Toast.LENGTH_SHORT).show();
                } else {
                    val etMonthlyWage = tab02View.findViewById<EditText>(R.id.etMonthlyWage)
                    if (etMonthlyWage.text.length == 0) {
                        Toast.makeText(this@TaxCalcActivity, "请输入当月工资！", Toast.LENGTH_SHORT).show();
                    } else if ((tab02View.findViewById<EditText>(R.id.etMonthlyWage).text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) {
                        Toast.makeText(this@TaxCalcActivity, "当月工资不能为0！", Toast.LENGTH_SHORT).show();
                    } else {
                        runOnActivity(this@TaxCalcActivity) {
                            val intent = Intent(this@TaxCalcActivity, TaxResultActivity::class.java)

                            // Both values go as the raw text that passed validation, not as parsed
                            // numbers; a bonus typed as 12000.50 is sent as that string under
                            // preTaxIncome.
                            intent.putExtra("preTaxIncome", tab02View.findViewById<EditText>(R.id.etBonus).text.toString())

                            intent.putExtra("monthSalary", tab02View.findViewById<EditText>(R.id.etMonthlyWage).text.toString())

                            startActivity(intent)
                        }
                    }
                }
            }
        })

        // List order sets the page index: tab01View is page 0 and tab02View is page 1, which the
        // tab buttons and onPageSelected rely on.
        tabViews.add(tab01View)

        tabViews.add(tab02View)

        pagerAdapter = object : PagerAdapter() {

            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough to match a key to its view.
            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                return arg0 == arg1
            }

            override fun getCount(): Int {
                return tabViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = tabViews[position]
                // Re-adding the same stored view works because destroyItem removed it from the
                // container first; a view can have only one parent.
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the view from the pager but keeps it in tabViews, so its typed text and
                // bound fields survive being scrolled away.
                container.removeView(tabViews[position])
            }
        }

        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter

        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                val currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem

                // Both buttons are reset first, then the branch below recolours the current one
                // and gives it the marker; an index other than 0 or 1 would leave both reset.
                updateTabStyles()

                if (currentItem == 0) {
                    findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.colorPrimary))
                    findViewById<Button>(R.id.tax_btn_one).setCompoundDrawables(null, null, null, tabIconSelected)
                    findViewById<Button>(R.id.tax_btn_two).setCompoundDrawables(null, null, null, null)
                } else if (currentItem == 1) {
                    findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.colorPrimary))
                    findViewById<Button>(R.id.tax_btn_one).setCompoundDrawables(null, null, null, null)
                    findViewById<Button>(R.id.tax_btn_two).setCompoundDrawables(null, null, null, tabIconSelected)
                }
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tax_calc
    }

    /**
     * tab01View and tab02View are lateinit and assigned only in initView, so this must run after
     * initView or the first access throws.
     */
    override fun initTabs() {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0

        // Each page has its own container, and each is passed to setupContainer with this
        // activity.
        val container01 = tab01View.findViewById<android.view.ViewGroup>(R.id.fl_container_1)

        setupContainer(this, container01)

        val container02 = tab02View.findViewById<android.view.ViewGroup>(R.id.fl_container_2)

        setupContainer(this, container02)
    }

    /**
     * Resets both buttons to gray text with no background; callers then restyle the active one, so
     * this must come before applying the selection, not after.
     */
    fun updateTabStyles() {
        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.gray_6E6E6E))

        findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.gray_6E6E6E))

        findViewById<Button>(R.id.tax_btn_one).setBackgroundResource(0)

        findViewById<Button>(R.id.tax_btn_two).setBackgroundResource(0)
    }

    /**
     * When the page actually changes, setting currentItem also triggers onPageSelected, which
     * applies the same styling, so tab one looks the same by either path.
     */
    fun onTaxOneClick(view: View) {
        runOnAttached(this) {}

        findViewById<ViewPager>(R.id.viewPager).currentItem = 0

        updateTabStyles()

        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.colorPrimary))

        findViewById<Button>(R.id.tax_btn_one).setCompoundDrawables(null, null, null, tabIconSelected)

        findViewById<Button>(R.id.tax_btn_two).setCompoundDrawables(null, null, null, null)
    }

    fun onTaxTwoClick(view: View) {
        runOnAttached(this) {}

        findViewById<ViewPager>(R.id.viewPager).currentItem = 1

        updateTabStyles()

        findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.colorPrimary))

        findViewById<Button>(R.id.tax_btn_one).setCompoundDrawables(null, null, null, null)

        findViewById<Button>(R.id.tax_btn_two).setCompoundDrawables(null, null, null, tabIconSelected)
    }

    /**
     * With detailExpanded false, a tap shows the advanced layout and sets the collapse icon, then
     * the flag becomes true; the next tap hides it again with the expand icon.
     */
    fun onDetailToggle(toggleIcon: ImageView, advancedLayout: LinearLayout, view: View) {
        if (detailExpanded) {
            toggleIcon.setImageResource(R.drawable.small_cyc_expand)
            advancedLayout.visibility = View.GONE
        } else {
            toggleIcon.setImageResource(R.drawable.small_cyc_collapse)
            advancedLayout.visibility = View.VISIBLE
        }

        detailExpanded = !detailExpanded
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * A resultCode other than RESULT_OK, or an unknown request code, leaves every field and view
     * as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == cityRequestCode && resultCode == RESULT_OK) {
            // The city comes back as a Serializable extra cast to CityBean, and it then drives
            // both the title and all twelve contribution inputs.
            val cityBean = data?.getSerializableExtra("KDSJKGRDKT") as CityBean

            // For city values below 8 the first two characters of the title are not shown
            if (cityBean.id < 8) {
                // For example, a five-character title with id 5 shows only its last three
                // characters.
                cityTitleView?.text = cityBean.title.substring(2, cityBean.title.length)
            } else {
                cityTitleView?.text = cityBean.title
            }

            // The twelve inputs are the views bound in initView; for example, personalPensionInput
            // is the etPensionTax view. Keep this list in step with those findViewById calls.
            personalPensionInput?.setText(cityBean.personalPension)
            unitPensionInput?.setText(cityBean.unitPension)
            personalTreatmentInput?.setText(cityBean.personalTreatment)
            unitTreatmentInput?.setText(cityBean.unitTreatment)
            personalUnemploymentInput?.setText(cityBean.personalUnemployment)
            unitUnemploymentInput?.setText(cityBean.unitUnemployment)
            personalInjuryInput?.setText(cityBean.personalInjury)
            unitInjuryInput?.setText(cityBean.unitInjury)
            personalFertilityInput?.setText(cityBean.personalFertility)
            unitFertilityInput?.setText(cityBean.unitFertility)
            personalProvidentFundInput?.setText(cityBean.personalProvidentFund)
            unitProvidentFundInput?.setText(cityBean.unitProvidentFund)
        } else if (requestCode == itemListRequestCode && resultCode == RESULT_OK) {
            // getIntExtra falls back to 0 when a key is absent; for example count 3 and sum 1500
            // give the summary 3项(1500元).
            val count = data?.getIntExtra("count", 0)
            itemSum = data?.getIntExtra("sum", 0)
            // Whatever list comes back here becomes the list sent on the next trip to
            // DeductionActivity.
            selectedItems = data?.getParcelableArrayListExtra<DeductionItem>("itemList")
            itemSummaryView?.text = "" + count + "项(" + itemSum + "元)"
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stores a boolean flag under isFirst_main every time the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        PreferenceStore.put("isFirst_main", true)
    }
}
