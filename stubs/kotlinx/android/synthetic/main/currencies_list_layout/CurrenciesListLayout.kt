// Stand-in for the removed kotlin-android-extensions plugin: the views of currencies_list_layout, found by id.
package kotlinx.android.synthetic.main.currencies_list_layout

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.tax.FastScrollListView

/**
 * Every access runs findViewById anew; the plugin's synthetic properties cached views per
 * activity.
 */
val Activity.rl_rate_top: RelativeLayout get() = findViewById(R.id.rl_rate_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_currency_search: ImageView get() = findViewById(R.id.iv_currency_search)
val Activity.rl_search_tv: RelativeLayout get() = findViewById(R.id.rl_search_tv)
val Activity.ll_search_et: LinearLayout get() = findViewById(R.id.ll_search_et)
val Activity.currency_listview: FastScrollListView get() = findViewById(R.id.currency_listview)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.input_search_query: EditText get() = findViewById(R.id.input_search_query)
val Activity.iv_search_clear: ImageView get() = findViewById(R.id.iv_search_clear)
