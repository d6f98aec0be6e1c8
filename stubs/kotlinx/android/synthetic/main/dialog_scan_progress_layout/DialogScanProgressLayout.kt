// Stand-in for the removed kotlin-android-extensions plugin: the views of dialog_scan_progress_layout, found by id.
package kotlinx.android.synthetic.main.dialog_scan_progress_layout

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dh.box.juneng.R

/**
 * requireView throws when the fragment has no view, where the plugin's properties give null.
 */
val Fragment.iv_close: View get() = requireView().findViewById(R.id.iv_close)
val Fragment.progressBar_cirle: ProgressBar get() = requireView().findViewById(R.id.progressBar_cirle)
val Fragment.scan_progressbar: ProgressBar get() = requireView().findViewById(R.id.scan_progressbar)
val Fragment.tv_current_progress: TextView get() = requireView().findViewById(R.id.tv_current_progress)
val Fragment.tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
val Fragment.tv_tip: TextView get() = requireView().findViewById(R.id.tv_tip)
val Fragment.ly_content: View get() = requireView().findViewById(R.id.ly_content)
