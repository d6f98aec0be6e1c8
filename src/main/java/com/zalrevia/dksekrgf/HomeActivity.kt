/*
 * Hosts a four-tab home screen whose tab fragments share one container, R.id.fragment_container. A
 * tab switch runs as one transaction: clear every tab's selected flag and colour, hide every
 * created fragment, then add the chosen fragment on its first visit or show it after that, and
 * mark its tab. The selected flag on each ll_* layout is the only record of the current tab, and
 * the lateinit fields tell which fragments exist. initContent adopts fragments restored by the
 * fragment manager and makes sure tab one exists before anything reads it.
 */
package com.zalrevia.dksekrgf

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import common.ext.core.runOnAttached as runAfterCheck
import common.utils.core.StatusBarHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import com.dh.box.juneng.R
import com.gyf.immersionbar.ImmersionBar
import com.app.ui.feedback.SettingsActivity
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.app.home.ConversionFragment
import com.app.home.ToolsFragment
import com.app.home.TextFragment
import com.app.home.HomeFragment
import org.jetbrains.anko.internals.AnkoInternals

class HomeActivity : BaseActivity() {

    /**
     * One fragment per tab, created lazily; isInitialized on these fields is how the code tells
     * whether a tab has been visited or restored.
     */
    lateinit var tabOneFragment: HomeFragment
    lateinit var tabTwoFragment: TextFragment
    lateinit var tabThreeFragment: ToolsFragment
    lateinit var tabFourFragment: ConversionFragment
    private val handler = Handler()
    var lastPosition = 0
    /**
     * Starts at 0, so the first back press always gives a gap far above 2000 ms and only shows the
     * toast.
     */
    var lastBackTime = 0L

    override fun initData() {}

    override fun getLayoutId() = R.layout.activity_home

    override fun initContent(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.ll_home_top))
        // After recreation the fragment manager has already restored the tab fragments: take them over.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is HomeFragment -> tabOneFragment = it
                is TextFragment -> tabTwoFragment = it
                is ToolsFragment -> tabThreeFragment = it
                is ConversionFragment -> tabFourFragment = it
            }
        }
        // Only tab one is created here; the other tabs are created on their first click unless
        // they were restored above.
        if (!this::tabOneFragment.isInitialized) {
            tabOneFragment = HomeFragment()
        }
        // Must come after the check above, since it reads tabOneFragment and an uninitialized
        // lateinit would throw.
        initStatusBarAndTab()
        // The handlers are extension functions from the companion object, called with this
        // activity as receiver.
        findViewById<RelativeLayout>(R.id.ll_one).setOnClickListener { onTabOneClick(it) }
        findViewById<RelativeLayout>(R.id.ll_two).setOnClickListener { onTabTwoClick(it) }
        findViewById<RelativeLayout>(R.id.ll_three).setOnClickListener { onTabThreeClick(it) }
        findViewById<RelativeLayout>(R.id.ll_four).setOnClickListener { onTabFourClick(it) }

        ViewClickHelper.setClickAction(findViewById<ImageView>(R.id.iv_set), object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                // The settings screen is started from the block handed to runAfterCheck, so it
                // opens only if that helper runs the block.
                runAfterCheck(this@HomeActivity) {
                    // The empty array means no extras are passed to SettingsActivity.
                    AnkoInternals.internalStartActivity(
                        this@HomeActivity,
                        SettingsActivity::class.java,
                        emptyArray()
                    )
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under last_position and read back in onRestoreInstanceState.
        outState.putInt("last_position", lastPosition)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt gives 0 when the key is absent.
        lastPosition = savedInstanceState.getInt("last_position")
    }


    fun initStatusBarAndTab() {
        ImmersionBar.with(this).apply {
            // Dark status bar text and icons, applied when init() runs.
            statusBarDarkFont(true)
            init()
        }
        // Tab one is added directly rather than through onTabOneClick, which would return early
        // once ll_one is marked selected. A new one is added, a restored one is not added again;
        // either is shown after the hides, which take in tab one as well.
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        if (!tabOneFragment.isAdded) transaction.add(R.id.fragment_container, tabOneFragment)
        transaction.show(tabOneFragment)
        transaction.commit()
        // Each tab has its own selected colour; tab one uses tab_text_selected, the same as in
        // onTabOneClick.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_selected))
        findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
    }


    companion object {
        /**
         * Switches to tab three; a click on the tab already selected returns at once, so the
         * fragment is never re-added. Example: with tab two showing, a first click here clears all
         * tabs, hides tabs one and two, adds a new ToolsFragment, colours tv_three with
         * tab_text_selected2 and commits, all in one transaction.
         */
        fun HomeActivity.onTabThreeClick(v: View) {
            if (findViewById<RelativeLayout>(R.id.ll_three).isSelected) return
            val transaction = supportFragmentManager.beginTransaction()
            resetTabSelection()
            hideAllFragments(transaction)
            // A fragment adopted from the fragment manager in initContent counts as initialized,
            // so it is shown rather than added twice. A newly added fragment is visible by
            // default, so the add branch needs no show.
            if (!this@onTabThreeClick::tabThreeFragment.isInitialized) {
                tabThreeFragment = ToolsFragment()
                transaction.add(R.id.fragment_container, tabThreeFragment)
            } else {
                transaction.show(tabThreeFragment)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_selected2))
            findViewById<RelativeLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }

        /**
         * Same flow as onTabThreeClick for tab four, with ConversionFragment and colour
         * tab_text_selected4.
         */
        fun HomeActivity.onTabFourClick(v: View) {
            if (findViewById<RelativeLayout>(R.id.ll_four).isSelected) return
            val transaction = supportFragmentManager.beginTransaction()
            resetTabSelection()
            hideAllFragments(transaction)
            if (!this@onTabFourClick::tabFourFragment.isInitialized) {
                tabFourFragment = ConversionFragment()
                transaction.add(R.id.fragment_container, tabFourFragment)
            } else {
                transaction.show(tabFourFragment)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_selected4))
            findViewById<RelativeLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }

        /**
         * Same flow for tab two, with TextFragment and colour tab_text_selected3.
         */
        fun HomeActivity.onTabTwoClick(v: View) {
            if (findViewById<RelativeLayout>(R.id.ll_two).isSelected) return
            val transaction = supportFragmentManager.beginTransaction()
            resetTabSelection()
            hideAllFragments(transaction)
            if (!this@onTabTwoClick::tabTwoFragment.isInitialized) {
                tabTwoFragment = TextFragment()
                transaction.add(R.id.fragment_container, tabTwoFragment)
            } else {
                transaction.show(tabTwoFragment)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_selected3))
            findViewById<RelativeLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }

        /**
         * Same flow for tab one. initContent sets tabOneFragment before this listener is wired, so
         * clicks take the show branch.
         */
        fun HomeActivity.onTabOneClick(v: View) {
            if (findViewById<RelativeLayout>(R.id.ll_one).isSelected) return
            val transaction = supportFragmentManager.beginTransaction()
            resetTabSelection()
            hideAllFragments(transaction)
            if (!this@onTabOneClick::tabOneFragment.isInitialized) {
                tabOneFragment = HomeFragment()
                transaction.add(R.id.fragment_container, tabOneFragment)
            } else {
                transaction.show(tabOneFragment)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_selected))
            findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
            transaction.commit()
        }


    }


    /**
     * Clears the selected flag and colour of all four tabs; each click handler then marks only its
     * own tab, so one tab stays selected.
     */
    fun resetTabSelection() {
        findViewById<RelativeLayout>(R.id.ll_one).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_two).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_three).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_normal))
    }

    /**
     * Only queues hide operations on the given transaction; nothing changes until the caller
     * commits. Tabs never created are skipped, because reading an uninitialized lateinit would
     * throw.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        if (this::tabOneFragment.isInitialized) transaction.hide(tabOneFragment)
        if (this::tabTwoFragment.isInitialized) transaction.hide(tabTwoFragment)
        if (this::tabThreeFragment.isInitialized) transaction.hide(tabThreeFragment)
        if (this::tabFourFragment.isInitialized) transaction.hide(tabFourFragment)
    }

    // Exits only when back is pressed a second time within two seconds.
    override fun onBackPressed() {
        val nowTime = System.currentTimeMillis()
        // Example: with the last press at 10000 ms, a press at 11500 gives 1500, not above 2000,
        // so the activity finishes. A press at 12500 gives 2500, so the toast shows again and the
        // window restarts. A gap of exactly 2000 also finishes.
        if (nowTime - lastBackTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackTime = nowTime
        } else {
            finish()
        }
    }
}
