/*
 * Hosts a basic and a science calculator tab in the flContainer frame and switches between them
 * with hide-and-show fragment transactions. initView wires the two tab buttons and the back icon,
 * takes up fragments the manager already holds, then opens the tab chosen by a stored preference.
 * Each switch hides every known fragment, clears both tab highlights, adds the target fragment on
 * first use or shows it otherwise, and marks its tab. The selected state of the tab layouts serves
 * as the record of the current tab, which the click callbacks check before switching.
 */
package com.app.calc.history

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.ext.core.runOnAttached
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper as ClickHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.StatusBarHelper

class CalculatorActivity : BaseActivity() {

    /**
     * Null until the tab is first shown or a restored fragment is found; once set, it is shown
     * again instead of a new instance being added.
     */
    private var basicFragment: CalculatorFragment? = null
    private var scienceFragment: ScienceCalculatorFragment? = null

    private val cachedViews = mutableMapOf<Int, View>()

    override fun getLayoutResId(): Int = 2131427453

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findCachedView<RelativeLayout>(R.id.ll_basic_top)!!)

        ClickHelper.bind(findCachedView<LinearLayout>(R.id.ll_basic)!!, object: ClickHelper.OnClickCallback {
            override fun onClick() {
                // Clicking the tab that is already selected returns early, so no transaction is
                // created for it.
                if (findCachedView<LinearLayout>(R.id.ll_basic)!!.isSelected) return
                // The tab switch runs through runOnAttached, not directly inside
                // the click callback.
                runOnAttached(this@CalculatorActivity, {
                    openBasicTab(this@CalculatorActivity)
                })
            }
        })
        ClickHelper.bind(findCachedView<LinearLayout>(R.id.ll_science)!!, object: ClickHelper.OnClickCallback {
            override fun onClick() {
                if (findCachedView<LinearLayout>(R.id.ll_science)!!.isSelected) return
                runOnAttached(this@CalculatorActivity, {
                    openScienceTab(this@CalculatorActivity)
                })
            }
        })
        findCachedView<ImageView>(R.id.iv_back)!!.setOnClickListener { view ->
            onBackClicked(view)
        }
        // After a recreation the fragment manager has already restored the tabs' fragments; they
        // are taken up again so the tab switch hides and shows them instead of adding new ones.
        basicFragment = supportFragmentManager.fragments.filterIsInstance<CalculatorFragment>().firstOrNull()
        scienceFragment = supportFragmentManager.fragments.filterIsInstance<ScienceCalculatorFragment>().firstOrNull()
        restoreLastTab()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onEmptyHook() {}

    // The stored "science" flag defaults to true, which opens the basic tab.
    private fun restoreLastTab() {
        val lastWasBasic = PreferenceStore.getBoolean("science", true)
        if (lastWasBasic) {
            showBasicTab()
        } else {
            showScienceTab()
        }
    }

    private fun openBasicTab(activity: CalculatorActivity) {
        activity.showBasicTab()
    }

    private fun openScienceTab(activity: CalculatorActivity) {
        activity.showScienceTab()
    }

    private fun showBasicTab() {
        val transaction = supportFragmentManager.beginTransaction()
        // Both known fragments are hidden first; the target is added or shown later in the same
        // transaction, so it ends up visible.
        hideFragments(transaction)
        
        resetTabColors()

        if (basicFragment == null) {
            // On first use the fragment is created and added, and the field keeps it for later
            // switches.
            basicFragment = CalculatorFragment()
            transaction.add(R.id.flContainer, basicFragment!!)
        } else {
            transaction.show(basicFragment!!)
        }

        findCachedView<TextView>(R.id.tv_basic)!!.setTextColor(resources.getColor(2131034163))
        findCachedView<LinearLayout>(R.id.ll_basic)!!.isSelected = true
        
        // commit schedules the transaction, so the fragments change after this method returns
        // rather than at once.
        transaction.commit()
    }

    private fun showScienceTab() {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)

        resetTabColors()

        if (scienceFragment == null) {
            scienceFragment = ScienceCalculatorFragment()
            transaction.add(R.id.flContainer, scienceFragment!!)
        } else {
            transaction.show(scienceFragment!!)
        }

        findCachedView<TextView>(R.id.tv_science)!!.setTextColor(resources.getColor(2131034163))
        findCachedView<LinearLayout>(R.id.ll_science)!!.isSelected = true
        
        transaction.commit()
    }

    /**
     * Clears selection and text color on both tabs so that only the tab the caller highlights
     * afterwards stays marked.
     */
    private fun resetTabColors() {
        findCachedView<LinearLayout>(R.id.ll_basic)!!.isSelected = false
        findCachedView<LinearLayout>(R.id.ll_science)!!.isSelected = false

        findCachedView<TextView>(R.id.tv_basic)!!.setTextColor(resources.getColor(2131034170))
        findCachedView<TextView>(R.id.tv_science)!!.setTextColor(resources.getColor(2131034170))
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        // A tab that has never been shown has a null field and is skipped.
        basicFragment?.let { transaction.hide(it) }
        scienceFragment?.let { transaction.hide(it) }
    }

    /**
     * Searches the activity's content view; nothing here clears this cache, so entries stay for
     * the life of the activity.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        var cached = cachedViews[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                cachedViews[id] = cached
            }
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T
    }
}
