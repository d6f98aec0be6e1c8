/*
 * Progress dialog whose visible parts depend on a type stored in its arguments, shown at 80% of
 * the screen width. Type 1 shows only the spinner. Types 2 and 3 add the progress bar and tip on a
 * white content background, and type 3 also replaces the tip text. Other types leave the layout as
 * inflated.
 */
package com.app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.dh.box.juneng.R
import kotlinx.android.synthetic.main.dialog_scan_progress_layout.*

class ScanProgressDialog() : BaseDialogFragment() {

  // The context is not used; only the type is kept.
  constructor(context: Context, type: Int) : this() {
    arguments = Bundle().apply { putInt("type", type) }
  }

  // Kept in the arguments, so a dialog the system re-creates keeps its type.
  val type: Int get() = requireArguments().getInt("type")


  override fun getLayoutRes(): Int {
    return R.layout.dialog_scan_progress_layout
  }

  override fun initViews(view: View?, savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    iv_close.setOnClickListener {
      dismiss()
    }
    if (type == 1) {
      progressBar_cirle.visibility = View.VISIBLE
      scan_progressbar.visibility = View.GONE
      tv_current_progress.visibility = View.GONE
      // The close button is hidden for types 1 to 3, so its listener matters only for other types.
      iv_close.visibility = View.GONE
    } else if (type == 2||type==3) {
      progressBar_cirle.visibility = View.VISIBLE
      scan_progressbar.visibility = View.VISIBLE
      tv_current_progress.visibility = View.GONE
      iv_close.visibility = View.GONE
      tv_title.visibility = View.GONE
      tv_tip.visibility = View.VISIBLE
      if (type==3){
        tv_tip.setText("图片格式转化中..")
      }
      ly_content.setBackgroundColor(resources.getColor(R.color.white))
    }

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // onStart turns this into, for example, 864 px on a screen 1080 px wide.
  override fun getDialogWidthRatio(): Float {
    return 0.8f
  }



}
