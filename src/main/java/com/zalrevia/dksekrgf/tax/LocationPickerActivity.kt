/*
 * Shows a fast-scroll list of city rows below a header and returns the tapped city to the caller.
 * initView sets up the title bar and back button, inflates the header into the list, loads the
 * default rows into regions and binds them through CityAdapter. A row tap looks up the city by
 * that row's id, returns it as a Serializable extra with RESULT_OK, and closes the screen.
 */
package com.zalrevia.dksekrgf.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import app.feature.core.common.CityAdapter
import app.feature.core.common.CityRow
import common.utils.core.StatusBarHelper as StatusBarUtils
import app.feature.core.common.CityTable as CityData
import java.io.Serializable

class LocationPickerActivity : BaseActivity() {

    /**
     * Filled in initView and read by the click listener, which indexes it with position minus one,
     * so it must keep the same order as the list the adapter shows.
     */
    private var regions : List<CityRow>? = null

    override fun initView(savedInstanceState: Bundle?)
    {
        StatusBarUtils.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "所在地"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val header = LayoutInflater.from(this).inflate(R.layout.item_hot_header, null)
        findViewById<FastScrollListView>(R.id.listview).addHeaderView(header)
        //定义data数据源
        regions =  CityData.defaultRows()
        //定义适配器
        val adapter = CityAdapter(this, 2131427398, regions)
        findViewById<FastScrollListView>(R.id.listview).isFastScrollEnabled = true

        //绑定适配器到ListView上
        findViewById<FastScrollListView>(R.id.listview).adapter = adapter
        //定义项目监听事件
        findViewById<FastScrollListView>(R.id.listview).setOnItemClickListener { parent, view, position, id ->
            // Position 0 is the header row
            if (position == 0) {
                return@setOnItemClickListener
            }
            val data = Intent()
            // The list header shifts adapter positions by one, so position 1 is the first sorted
            // row; its id picks the city, which must be Serializable to go into the result Intent.
            data.putExtra("KDSJKGRDKT", CityData.cities.get(regions!![position - 1].id) as Serializable)
            // The caller reads the chosen city under the key KDSJKGRDKT.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Nothing to do here, since all setup happens in initView.
     */
    override fun populateResult() {

    }

    override fun getLayoutId(): Int {
        return 2131427380
    }
}
