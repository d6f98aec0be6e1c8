/*
 * Shows a three-row currency converter: the user types an amount on an on-screen keypad into the
 * first row, and the other two rows show that amount converted into currencies chosen from a
 * picker screen. Rates are fetched for the first row's currency and kept in `rates`, keyed by
 * currency code. Each keypad change goes from the CalcController listener through recalculateAll
 * into the two per-row update methods. Picking a new first currency refetches rates, while picking
 * a second or third currency only recomputes that row from the rates already held. Pull-to-refresh
 * refetches rates when the network is available.
 */
package com.app.currency

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.pelnovia.bean.finance.CurrencyBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import ud569ud569ru30deu30deub108.uc5d0u30deu30b1u30b1.uc5d0ud569ud569ub108ub108u30de.u30b1u30derud569u30der.CalcController
import app.ui.main.calculator.ComplexFunctionSampler
import common.ext.core.runOnAttached
import common.image.core.ImageLoader
import app.feature.core.common.CityRow
import app.network.api.ServiceApiClient as ApiClient
import core.util.network.isNetworkAvailable
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.StatusBarHelper
import common.utils.core.TimeUtils
import java.util.Date
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_currency.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrencyConvertActivity : BaseActivity() {

    /**
     * These request codes tell onActivityResult which of the three rows a picker result belongs
     * to.
     */
    private val requestCodeOne = 0x1001
    private val requestCodeTwo = 0x1002
    private val requestCodeThree = 0x1003
    /**
     * This is null until the first reply with msg "ok". While it is null, every row whose currency
     * differs from the first row shows the unsupported message.
     */
    private var rates: Map<String, CurrencyBean>? = null
    var calculator: CalcController? = null

    override fun getLayoutId(): Int {
        return 2131427376
    }

    override fun onPause() {
        PreferenceStore.putBoolean("isFirst", true)
        PreferenceStore.putBoolean("isFirst3", true)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result whose data has no CityRow extra throws here. A null data intent, or a result
        // code other than RESULT_OK, leaves every view unchanged.
        if (data != null) {
            val picked =
                data.getSerializableExtra("CurrencyBean") as CityRow?
                    ?: throw NullPointerException("null cannot be cast to non-null type app.feature.core.common.CityRow")
            if (requestCode == requestCodeOne && resultCode == Activity.RESULT_OK) {
                // Rows with an id below five are the "#" hot rows; their nickname's leading "#" is
                // dropped before it is shown as the code.
                if (picked.getId() < 5) {
                    tv_currency.text = picked.getNickName().substring(1)
                } else {
                    tv_currency.text = picked.getNickName()
                }
                tv_name.text = picked.getChinese()
                ImageLoader.loadImage(this,
                    Uri.parse(picked.getImageUrl()),
                    iv_country_img
                )
                // The first currency is the base of the rate list, so rates are refetched.
                // getRateList recalculates both other rows once an "ok" reply arrives.
                getRateList()
            } else if (requestCode == requestCodeTwo && resultCode == Activity.RESULT_OK) {
                if (picked.getId() < 5) {
                    tv_currency_two.text = picked.getNickName().substring(1)
                } else {
                    tv_currency_two.text = picked.getNickName()
                }
                tv_name_two.text = picked.getChinese()
                ImageLoader.loadImage(this,
                    Uri.parse(picked.getImageUrl()),
                    iv_country_img_two
                )
                // Only this row is recomputed, using the rates already held for the first
                // currency.
                updateConversionTwo()
            } else if (requestCode == requestCodeThree && resultCode == Activity.RESULT_OK) {
                if (picked.getId() < 5) {
                    tv_currency_three.text = picked.getNickName().substring(1)
                } else {
                    tv_currency_three.text = picked.getNickName()
                }
                tv_name_three.text = picked.getChinese()
                ImageLoader.loadImage(this,
                    Uri.parse(picked.getImageUrl()),
                    iv_country_img_three
                )
                updateConversionThree()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, rl_top)
        StatusBarHelper.setLightStatusBar(this, true)
        tv_title.text = "汇率换算"
        iv_back.setOnClickListener { finish() }
        calculator = CalcController().apply {
            setListener(object : CalcController.Listener {
                override fun onExpression(expression: String) {

                }

                override fun onDisplay(result: String) {
                    // A result of "0" is shown as 100, so a cleared entry falls back to converting
                    // 100 rather than zero. Every display change then reconverts both rows.
                    if (result == "0") {
                        tv_amount.text = "100"
                    } else {
                        tv_amount.text = result
                    }
                    recalculateAll()
                }
            })
        }
        // Only pull-to-refresh does anything; load-more is left empty.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshRates()
            }
        })
        ll_unit_one.setOnClickListener {
            runOnAttached {
                var intent = Intent(this, CurrencySelectActivity::class.java)
                startActivityForResult(intent, requestCodeOne)
            }
        }
        ll_unit_two.setOnClickListener {
            runOnAttached {
                var intent = Intent(this, CurrencySelectActivity::class.java)
                startActivityForResult(intent, requestCodeTwo)
            }
        }
        ll_unit_three.setOnClickListener {
            runOnAttached {
                var intent = Intent(this, CurrencySelectActivity::class.java)
                startActivityForResult(intent, requestCodeThree)
            }
        }
        // Rates are fetched once at start, for whatever currency code the first row shows when the
        // layout is inflated.
        refreshRates()
    }

    override fun initListeners() {
        // The loop index is both the position in buttonIds and the digit appended, so buttonIds
        // must be ordered from 0 to 9.
        for (i in 0..9) {
            findViewById<TextView>(ComplexFunctionSampler.CALCULATOR.buttonIds[i]).setOnClickListener {
                calculator?.appendDigit(i)
            }
        }
        calc_btn_erase.setOnEraseListener {
            calculator?.backspace()
        }
        calc_btn_clear.setOnClickListener { calculator?.clearEntry() }
        calc_btn_decimal.setOnClickListener { calculator?.onDecimalPoint() }
    }

    private fun refreshRates() {
        // Without a network, the refresh spinner is stopped at once and a toast asks the user to
        // check the connection.
        if (isNetworkAvailable()) {
            getRateList()
        } else {
            refreshLayout.finishRefresh()
            Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun recalculateAll() {
        updateConversionTwo()
        updateConversionThree()
    }

    private fun updateConversionTwo() {
        // When the row has the same currency as the first row, the amount is copied with two
        // decimals and no rate lookup. For example, "1,000" becomes "1000.00".
        if (tv_currency_two.text.toString() == tv_currency.text.toString()) {
            tv_amount_two.text = String.format(
                "%.2f",
                tv_amount.text.toString().replace(",", "").toDouble()
            )
        } else {
            val rate = rates?.get(tv_currency_two.text.toString())
            if (rate == null) {
                tv_amount_two.text = "汇率换算不支持"
            } else {
                tv_amount_two.text = String.format(
                    "%.2f",
                    rate.rate.toDouble() * tv_amount.text.toString().replace(",", "")
                        .toDouble()
                )
            }
        }
    }

    private fun updateConversionThree() {
        // This applies the same steps as updateConversionTwo to the third row and its own views.
        if (tv_currency_three.text.toString() == tv_currency.text.toString()) {
            tv_amount_three.text = String.format(
                "%.2f",
                tv_amount.text.toString().replace(",", "").toDouble()
            )
        } else {
            val rate = rates?.get(tv_currency_three.text.toString())
            if (rate == null) {
                tv_amount_three.text = "汇率换算不支持"
            } else {
                tv_amount_three.text = String.format(
                    "%.2f",
                    rate.rate.toDouble() * tv_amount.text.toString().replace(",", "")
                        .toDouble()
                )
            }
        }
    }

    private fun getRateList() {
        // Runs on the main dispatcher, so the views below are updated directly after
        // exchangeSingle returns.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>().also {
                    it["appkey"] = "YOUR_APP_KEY"
                    // Rates are requested relative to the first row's currency code, which is why
                    // only a change to that row triggers a refetch.
                    it["currency"] = tv_currency.text.toString()
                }
                val response =
                    ApiClient(2).service.exchangeSingle(params)
                // Only a reply whose msg is "ok" stops the refresh spinner, stamps the update time
                // and replaces rates. Any other reply, or a thrown exception, keeps the previous
                // rates and row values.
                if (response.msg == "ok") {
                    refreshLayout.finishRefresh()
                    tv_update_time.text =
                        "更新时间：" + TimeUtils.formatDate(Date(), "MM.dd HH:mm:ss")
                    rates = response.result.list
                    recalculateAll()
                }
            } catch (e: Exception) {
            }
        }
    }

}
