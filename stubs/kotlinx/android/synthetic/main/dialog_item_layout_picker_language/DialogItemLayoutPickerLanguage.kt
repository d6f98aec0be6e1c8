// Stand-in for the removed kotlin-android-extensions plugin: the views of dialog_item_layout_picker_language, found by id.
package kotlinx.android.synthetic.main.dialog_item_layout_picker_language

import android.view.View
import androidx.fragment.app.Fragment
import com.dh.box.juneng.R
import com.widget.picker.wheel.view.PickerScrollView

/**
 * requireView throws without a view, where the plugin gives null.
 */
val Fragment.ry_form: PickerScrollView get() = requireView().findViewById(R.id.ry_form)
val Fragment.ry_to: PickerScrollView get() = requireView().findViewById(R.id.ry_to)
val Fragment.tv_cancle: View get() = requireView().findViewById(R.id.tv_cancle)
val Fragment.iv_down: View get() = requireView().findViewById(R.id.iv_down)
val Fragment.tv_confirm: View get() = requireView().findViewById(R.id.tv_confirm)
