// Stand-in for the removed kotlin-android-extensions plugin: the views of dialog_permission, found by id.
package kotlinx.android.synthetic.main.dialog_permission

import android.app.Dialog
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.box.juneng.R

/**
 * Looked up anew on each access, unlike the plugin's cached views.
 */
val Dialog.tv_title: TextView get() = findViewById(R.id.tv_title)
val Dialog.tv_permission_content: TextView get() = findViewById(R.id.tv_permission_content)
val Dialog.bt_setting: Button get() = findViewById(R.id.bt_setting)
val Dialog.tv_cancle: TextView get() = findViewById(R.id.tv_cancle)
val Dialog.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
