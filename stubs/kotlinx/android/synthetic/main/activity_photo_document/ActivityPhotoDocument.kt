// Stand-in for the removed kotlin-android-extensions plugin: the views of activity_photo_document, found by id.
package kotlinx.android.synthetic.main.activity_photo_document

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R

/**
 * Each access runs findViewById again; the plugin cached found views per activity.
 */
val Activity.tv_right: TextView get() = findViewById(R.id.tv_right)
val Activity.tv_left: TextView get() = findViewById(R.id.tv_left)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.ry_photo_choose: RecyclerView get() = findViewById(R.id.ry_photo_choose)
val Activity.rly_photo: RelativeLayout get() = findViewById(R.id.rly_photo)
val Activity.ly_buttom: LinearLayout get() = findViewById(R.id.ly_buttom)
