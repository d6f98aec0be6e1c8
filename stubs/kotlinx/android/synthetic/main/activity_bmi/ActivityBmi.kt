// Stand-in for the removed kotlin-android-extensions plugin: the views of activity_bmi, found by id.
package kotlinx.android.synthetic.main.activity_bmi

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dh.box.juneng.R

/**
 * Each access runs findViewById again, whereas the plugin's synthetic properties keep found views
 * in a per-activity cache.
 */
val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_reset: TextView get() = findViewById(R.id.tv_reset)
val Activity.con_result: ConstraintLayout get() = findViewById(R.id.con_result)
val Activity.et_height: EditText get() = findViewById(R.id.et_height)
val Activity.et_weight: EditText get() = findViewById(R.id.et_weight)
val Activity.bt_js: Button get() = findViewById(R.id.bt_js)
val Activity.tv_bmi_value: TextView get() = findViewById(R.id.tv_bmi_value)
val Activity.tv_bz_weight: TextView get() = findViewById(R.id.tv_bz_weight)
val Activity.tv_zk: TextView get() = findViewById(R.id.tv_zk)
val Activity.tv_jb: TextView get() = findViewById(R.id.tv_jb)
val Activity.tv_hs: TextView get() = findViewById(R.id.tv_hs)
val Activity.fl_a_container: FrameLayout get() = findViewById(R.id.fl_a_container)
