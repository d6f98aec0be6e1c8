/*
 * Shows six deduction categories with default amounts in a non-scrolling list, lets the user tick
 * each one, and returns the ticked count, their summed amounts and the whole list to the caller.
 * The base class is expected to call initView before readIntentData, because readIntentData hands
 * the list to the adapter that initView creates. Amounts edited in a row are written into the same
 * DeductionItem objects held in items, so returnResult sums the edited values. The back arrow and
 * the system back action both end in returnResult.
 */
package com.zalrevia.dksekrgf.tax

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import common.ext.core.applyTopInset
import common.utils.core.StatusBarHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper

class DeductionActivity : BaseActivity() {

    var adapter :DeductionAdapter ?= null
    /**
     * Default entries; replaced in readIntentData when the caller passes a non-empty list.
     */
    var items = arrayListOf(
        DeductionItem("子女教育", 1000, false),
        DeductionItem("继续教育", 400, false),
        DeductionItem("大病医疗", 0, false),
        DeductionItem("住房贷款利息", 1000, false),
        DeductionItem("住房租金", 1500, false),
        DeductionItem("赡养老人", 2000, false))

    override fun getLayoutId() = R.layout.activity_deduction

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_tax_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { returnResult() }
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_item_explain), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@DeductionActivity, SpecialDeductionActivity::class.java))
            }
        })

        findViewById<RecyclerView>(R.id.rcv_special_item).layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            // Turns off the list's own vertical scrolling.
            override fun canScrollVertically() = false
        }
        adapter = DeductionAdapter()
        findViewById<RecyclerView>(R.id.rcv_special_item).adapter = adapter

    }

    override fun readIntentData() {
        intent?.let {
            // The "itemList" extra must be present, or the non-null assertion throws
            // NullPointerException; an empty list keeps the defaults.
            val itemList = it.getParcelableArrayListExtra<DeductionItem>("itemList")!!
            if (itemList.size > 0) {
                items = itemList
            }
        }
        adapter?.setList(items)
        // The lambda's adapter parameter hides the field, so the field is reached through
        // this@DeductionActivity. The whole list is redrawn so the checkbox and the amount field's
        // background follow the new state.
        adapter?.setOnItemClickListener { adapter, _, position ->
            items[position].isCheck = !items[position].isCheck
            this@DeductionActivity.adapter?.notifyDataSetChanged()
        }
        applyTopInset(
            this,
            findViewById<FrameLayout>(R.id.fl_n)
        )
    }

    override fun onBackPressed() {
        returnResult()
    }

    /**
     * Counts and sums only ticked items, e.g. 子女教育 (1000) and 赡养老人 (2000) ticked gives count 2 and
     * sum 3000. setResult must come before finish for the caller to receive the result.
     */
    fun returnResult() {
        var count = 0
        var sum = 0
        items.forEach {
            if (it.isCheck) {
                count++
                sum += it.account
            }
        }

        val intent = Intent()
        intent.putExtra("count", count)
        intent.putExtra("sum", sum)
        intent.putParcelableArrayListExtra("itemList", items)
        setResult(RESULT_OK, intent)
        finish()
    }

}
