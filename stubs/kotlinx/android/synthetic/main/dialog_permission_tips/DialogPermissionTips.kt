// Stand-in for the removed kotlin-android-extensions plugin: the views of dialog_permission_tips, found by id.
package kotlinx.android.synthetic.main.dialog_permission_tips

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.dh.box.juneng.R

/**
 * Looked up anew on each access, unlike the plugin's cached views.
 */
val Dialog.tv_title: TextView get() = findViewById(R.id.tv_title)
val Dialog.tv_content: TextView get() = findViewById(R.id.tv_content)
val Dialog.im_image: ImageView get() = findViewById(R.id.im_image)
