// Stand-in for the removed kotlin-android-extensions plugin: the views of activity_currency, found by id.
package kotlinx.android.synthetic.main.activity_currency

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.currency.EraseView
import com.dh.box.juneng.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Each property runs findViewById on every access, whereas the plugin's synthetic properties keep
 * a per-activity cache of found views.
 */
val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.ll_unit_one: LinearLayout get() = findViewById(R.id.ll_unit_one)
val Activity.ll_unit_two: LinearLayout get() = findViewById(R.id.ll_unit_two)
val Activity.ll_unit_three: LinearLayout get() = findViewById(R.id.ll_unit_three)
val Activity.tv_currency: TextView get() = findViewById(R.id.tv_currency)
val Activity.tv_currency_two: TextView get() = findViewById(R.id.tv_currency_two)
val Activity.tv_currency_three: TextView get() = findViewById(R.id.tv_currency_three)
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_name_two: TextView get() = findViewById(R.id.tv_name_two)
val Activity.tv_name_three: TextView get() = findViewById(R.id.tv_name_three)
val Activity.iv_country_img: ImageView get() = findViewById(R.id.iv_country_img)
val Activity.iv_country_img_two: ImageView get() = findViewById(R.id.iv_country_img_two)
val Activity.iv_country_img_three: ImageView get() = findViewById(R.id.iv_country_img_three)
val Activity.tv_amount: TextView get() = findViewById(R.id.tv_amount)
val Activity.tv_amount_two: TextView get() = findViewById(R.id.tv_amount_two)
val Activity.tv_amount_three: TextView get() = findViewById(R.id.tv_amount_three)
val Activity.tv_update_time: TextView get() = findViewById(R.id.tv_update_time)
val Activity.calc_btn_erase: EraseView get() = findViewById(R.id.calc_btn_erase)
val Activity.calc_btn_clear: TextView get() = findViewById(R.id.calc_btn_clear)
val Activity.calc_btn_decimal: TextView get() = findViewById(R.id.calc_btn_decimal)
