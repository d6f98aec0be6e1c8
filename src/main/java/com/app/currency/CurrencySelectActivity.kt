/*
 * Shows a list of currency rows, lets the user search it, and returns the tapped row to the caller
 * as the "CurrencyBean" extra with RESULT_OK. initData wires the buttons, adds a header view,
 * builds allCurrencies and shows it through an adapter. Each edit of the search field reaches
 * afterTextChanged, which cancels any unfinished SearchTask and starts a new one. The task filters
 * allCurrencies in the background, then on the main thread swaps in filteredList with a new
 * adapter. The inSearchMode flag is set by the search icon and cleared by the back text, and it
 * decides which list a click indexes into.
 */
package com.app.currency

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.zalrevia.dksekrgf.tax.FastScrollListView
import kotlinx.android.synthetic.main.currencies_list_layout.*

import app.feature.core.common.CityRow
import app.feature.core.common.CityTable as CityRowBuilder
import app.feature.core.common.CityAdapter as CurrencyAdapter
import app.feature.core.common.CurrencyLoader as CurrencyRepository
import common.utils.core.StatusBarHelper

class CurrencySelectActivity : BaseActivity(), TextWatcher {
    /**
     * Filled once in initData, so the later !! reads depend on initData having run first.
     */
    var allCurrencies: List<CityRow>? = null
    /**
     * Replaced as a whole by each finished SearchTask, and cleared when search mode is left.
     */
    var filteredList: MutableList<CityRow>? = null
    var headerView: View? = null
    var searchKeyword: String? = null
    var inSearchMode = false
    /**
     * Used only around the list swap in onPostExecute.
     */
    val lock = Any()
    var searchTask: SearchTask? = null

    override fun getLayoutId(): Int {
        return 2131427381
    }

    override fun initViews() {}

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, rl_rate_top)
        StatusBarHelper.setLightStatusBar(this, true)
        iv_back.setOnClickListener { finish() }
        // Entering search mode shows the full list again, and the header stays until a search with
        // a keyword finishes.
        iv_currency_search.setOnClickListener {
            inSearchMode = true
            rl_search_tv.visibility = View.GONE
            ll_search_et.visibility = View.VISIBLE
            val customAdapter = CurrencyAdapter(this@CurrencySelectActivity, 2131427398, allCurrencies)
            (currency_listview as FastScrollListView).inSearchMode = true
            (currency_listview as FastScrollListView).adapter = customAdapter
        }
        tv_back.setOnClickListener {
            inSearchMode = false
            rl_search_tv.visibility = View.VISIBLE
            ll_search_et.visibility = View.GONE
            // This fires afterTextChanged and starts a task, but inSearchMode is already false, so
            // the task finds nothing and its onPostExecute changes nothing.
            input_search_query.setText("")
            // onPostExecute may have removed the header, so it is added back only when missing,
            // never twice.
            if (currency_listview.headerViewsCount <= 0) {
                currency_listview.addHeaderView(headerView)
            }
            val customAdapter = CurrencyAdapter(this@CurrencySelectActivity, 2131427398, allCurrencies)
            (currency_listview as FastScrollListView).inSearchMode = false
            (currency_listview as FastScrollListView).adapter = customAdapter
            filteredList?.clear()
            hideKeyboard()
        }
        iv_search_clear.setOnClickListener { input_search_query.setText("") }
        headerView = LayoutInflater.from(this).inflate(2131427472, null)
        currency_listview.addHeaderView(headerView)
        this.filteredList = ArrayList()
        this.allCurrencies = CityRowBuilder.buildRows(CurrencyRepository.loadCurrencies())
        val customAdapter = CurrencyAdapter(this, 2131427398, allCurrencies)
        currency_listview.setFastScrollEnabled(true)
        currency_listview.adapter = customAdapter
        // Positions count header views. With the header shown, position 0 is the header and is
        // ignored, and position 1 maps to allCurrencies[0]. While a keyword is set the header is
        // removed, so position 0 maps to filteredList[0].
        currency_listview.setOnItemClickListener { parent, view, position, id ->
            if (currency_listview.headerViewsCount > 0 && position == 0) {
                return@setOnItemClickListener
            }
            val data = Intent()
            if (inSearchMode) {
                if ((filteredList?.size ?: 0) > 0) {
                    // The header view is shown again when the search keyword is empty
                    data.putExtra("CurrencyBean", filteredList!![position - currency_listview.headerViewsCount])
                } else {
                    data.putExtra("CurrencyBean", allCurrencies!![position-1])
                }
            } else {
                data.putExtra("CurrencyBean", allCurrencies!![position -1])
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        input_search_query.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // For example, " usd " becomes "USD".
        searchKeyword = input_search_query.text.toString().trim { it <= ' ' }.uppercase()
        // If there is no task yet, or the last one finished, a new one starts at once; otherwise
        // the running one is cancelled first.
        if (searchTask == null || searchTask?.status == AsyncTask.Status.FINISHED) {
            searchTask = SearchTask()
            searchTask?.execute(searchKeyword)
            return
        }
        try {
            if (searchTask != null) {
                // A cancelled AsyncTask does not run onPostExecute, so an older keyword's results
                // cannot replace a newer one's.
                searchTask?.cancel(true)
            }
        } catch (e: Exception) {
            Log.i("CurrencySelectActivity", "Fail to cancel running search task")
        }
        searchTask = SearchTask()
        searchTask?.execute(searchKeyword)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    @SuppressLint("StaticFieldLeak")
    inner class SearchTask : AsyncTask<String, Void, String>() {
        // Each run fills a list of its own, and onPostExecute puts it in place of filteredList
        // together with its adapter, so the list on screen is never changed underneath it.
        val foundRows: MutableList<CityRow> = ArrayList()

        @SuppressLint("WrongThread")
        override fun doInBackground(vararg params: String?): String? {
            val keyword = params[0]!!
            // Outside search mode, foundRows stays empty.
            if (inSearchMode) {
                for (cityRow in allCurrencies!!) {
                    // Rows with '#' in either name never match.
                    if (cityRow.nickName.contains("#") || cityRow.fullName.contains("#")) {
                        continue
                    }
                    // Only fullName is uppercased before matching. nickName and chinese are
                    // compared as stored against the uppercase keyword, case-sensitively. An empty
                    // keyword is found at index 0, so every row without '#' matches.
                    val nameMatch: Boolean = cityRow.fullName.uppercase().indexOf(keyword, 0, false) > -1
                    val nickMatch: Boolean = cityRow.nickName.indexOf(keyword, 0, false) > -1
                    val chineseMatch: Boolean = cityRow.chinese.indexOf(keyword, 0, false) > -1
                    if (nameMatch || nickMatch || chineseMatch) {
                        foundRows.add(cityRow)
                    }
                }
            }
            // The result is unused; onPostExecute reads foundRows instead.
            return null
        }

        override fun onPostExecute(result: String?) {
            synchronized(lock) {
                // Results that arrive after search mode was left are dropped.
                if (inSearchMode) {
                    filteredList = foundRows
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        currency_listview.removeHeaderView(headerView)
                    } else if ((currency_listview as FastScrollListView).headerViewsCount <= 0) {
                        currency_listview.addHeaderView(headerView)
                    }
                    val customAdapter = CurrencyAdapter(this@CurrencySelectActivity, 2131427398, filteredList)
                    (currency_listview as FastScrollListView).inSearchMode = true
                    (currency_listview as FastScrollListView).adapter = customAdapter
                }
            }
        }
    }

    fun hideKeyboard() {
        // The window token of the decor view identifies the window whose keyboard is closed.
        val decorView = window.peekDecorView()
        (getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(decorView.windowToken, 0)
    }
}
