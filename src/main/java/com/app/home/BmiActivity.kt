/*
 * Computes body mass index from a height in centimetres and a weight typed into two fields, then
 * shows the value, a standard-weight figure and a category with matching remarks. The bt_js click
 * handler validates the input and only then calls calculateBmi, which reads the fields again
 * rather than taking values as parameters. The tv_reset handler hides the result panel and clears
 * both fields. Ad binding and preference flags are set up alongside the views.
 */
package com.app.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

import java.math.BigDecimal

import common.util.core.AdManager
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.ext.core.loadAd
import common.ext.core.runOnActivity
import common.ext.core.runOnAttached
import app.feature.core.util.NumberChecker

import kotlinx.android.synthetic.main.activity_bmi.*

class BmiActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bmi
    }

    override fun initView(savedInstanceState: Bundle?) {
        //顶部广告
        AdManager.bindAd(this, rl_top)
        AdManager.init(this, true)


        PreferenceStore.putBoolean("isFirst1", true)
        iv_back.setOnClickListener {
            finish()
        }

        ViewClickHelper.bindClick(tv_reset, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                runOnAttached {
                    con_result.setVisibility(View.GONE)
                    et_height.setText("")
                    et_weight.setText("")

                }
            }
        })
        ViewClickHelper.bindClick(bt_js, object : ViewClickHelper.ClickListener {
            override fun onClick() {

                // Checks run in order (both fields filled, both numeric, height in range, weight
                // in range), and the first one that fails shows its toast and stops.
                if (et_height.text.toString().length != 0 && et_weight.text.toString().length != 0) {
                    if (NumberChecker.isNumeric(et_height.text.toString()) && NumberChecker.isNumeric(et_weight.text.toString())) {
                        // Height is taken in centimetres and must lie in 50–300 inclusive, which
                        // also keeps the later squared height above zero.
                        if(et_height.text.toString().toDouble() < 50 || et_height.text.toString().toDouble() > 300){
                            Toast.makeText(this@BmiActivity, "请输入正常的身高！", Toast.LENGTH_SHORT)
                                .show();
                            return
                        }
                        // Weight may be anything from 0 to 300 inclusive, so a weight of 0 passes
                        // and later yields a BMI of 0.00.
                        if(et_weight.text.toString().toDouble() < 0 || et_weight.text.toString().toDouble() > 300){
                            Toast.makeText(this@BmiActivity, "请输入正常的体重！", Toast.LENGTH_SHORT)
                                .show();
                            return
                        }
                        hideKeyboard()
                        runOnActivity {

                            calculateBmi()
                        }

                    } else {
                        Toast.makeText(this@BmiActivity, "输入的数字不合法！", Toast.LENGTH_SHORT)
                            .show();
                    }
                } else {
                    Toast.makeText(this@BmiActivity, "条件不足！", Toast.LENGTH_SHORT).show();
                }
            }
        })

    }

    /**
     * 隐藏软键盘
     *
     */
    fun hideKeyboard() {
        val view = this.window.peekDecorView()
        val imm =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so whichever field holds focus loses the keyboard
        // before the result appears.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        PreferenceStore.putBoolean("isFirst_main", true)

    }
    private fun calculateBmi() {
        con_result.setVisibility(View.VISIBLE)
        // Height is converted to metres and squared. For example, 170 cm gives 1.7 × 1.7, about
        // 2.89.
        val heightSquared = BigDecimal(et_height.text.toString().toDouble() / 100).multiply(
            BigDecimal(et_height.text.toString().toDouble() / 100)
        )
        // Weight is divided by the squared height, rounded half-up to two decimals. For example,
        // 65 / 2.89 gives 22.49.
        val bmi = BigDecimal(et_weight.text.toString()).divide(heightSquared, 2, BigDecimal.ROUND_HALF_UP)
        // The standard weight shown next is 0.9 × (height − 100), formatted to two decimals. For
        // example, 170 cm gives 63.00.
        tv_bmi_value.text = bmi.toString()
        //计算标准体重
        tv_bz_weight.text = java.lang.String.format(
            "%.2f",
            0.9 * (et_height.text.toString().toDouble() - 100.0)
        )
        // Bands use strict upper bounds: below 18.5, below 23.0, below 30.0, otherwise the last
        // band. For example, 22.49 lands in the second band and 23.00 in the third.
        if (bmi.toDouble() < 18.5) {
            tv_zk.text = "偏瘦"
            tv_jb.text = "低"
            tv_hs.text = "你的体型适合当模特"

        } else if (bmi.toDouble() < 23.0) {
            tv_zk.text = "正常"
            tv_jb.text = "低"
            tv_hs.text = "哇，你的体型好标准"
        } else if (bmi.toDouble() < 30.0) {
            tv_zk.text = "过重"
            tv_jb.text = "略高"
            tv_hs.text = "您的体型在大唐是标准身材哦"
        } else {
            tv_zk.text = "肥胖"
            tv_jb.text = "高"
            tv_hs.text = "额～自己开心就好！o(π--π)o"

        }
    }

    override fun loadAdContainer() {
        loadAd(fl_a_container)
    }
}
