// Stand-in for the removed kotlin-android-extensions plugin: the views of dialog_confirm, found by id.
package kotlinx.android.synthetic.main.dialog_confirm

import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.box.juneng.R

/**
 * Looked up anew on each access, unlike the plugin's cached views.
 */
val Dialog.tv_title: TextView get() = findViewById(R.id.tv_title)
val Dialog.tv_content: TextView get() = findViewById(R.id.tv_content)
val Dialog.tv_cancle: TextView get() = findViewById(R.id.tv_cancle)
val Dialog.tv_confirm: TextView get() = findViewById(R.id.tv_confirm)
val Dialog.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
