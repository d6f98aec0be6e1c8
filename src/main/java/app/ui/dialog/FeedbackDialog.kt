/*
 * Shows a centered dialog prefilled with the given text, where the user picks one of two feedback
 * types, a seek bar value and a color. Radio, seek bar and color-picker callbacks write into the
 * dialog's fields as they change. The submit button reads the edited text with those fields,
 * passes them to the registered OnSubmitListener if there is one, then dismisses. onCreate must
 * run before onAttachedToWindow, because the height calculation reads the display metrics that
 * onCreate stores.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar

import com.dh.box.juneng.R

import ui.text.core.ColorHelper

/**
 * Dialog that edits a title and lets the user pick a type, a seek bar value and a color.
 */
class FeedbackDialog(val activity: Activity, private var content: String) : Dialog(activity, R.style.NoFrameGroup_DarkProgress) {
	private var displayMetrics: DisplayMetrics? = null

	private var heightRatio = 1f
	var dialogHeight = 0
	private var listener: OnSubmitListener? = null
	private var feedbackType = 1
	private var progress = 40
	private var colorHex = "#000000"

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val lp = window!!.attributes

		heightRatio = 0.8f
		// The height is 80% of the screen height, so a 2000 px tall screen gives 1600.
		// displayMetrics must already be set by onCreate, or the !! throws.
		dialogHeight = if (0.8f == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (displayMetrics!!.heightPixels * heightRatio).toInt()
		// The width wraps the layout rather than following the ratio.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT
		lp.height = dialogHeight

		// Assigning the attributes back is what applies the new size to the window.
		window!!.attributes = lp
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.feedback_dialog)
		setCanceledOnTouchOutside(false)
		// With both flags off, only the cancel and submit buttons close the dialog.
		setCancelable(false)
		window!!.attributes.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
		window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		displayMetrics = activity.resources.displayMetrics

		bindViews()

		val editable = Editable.Factory.getInstance().newEditable(content)
		findViewById<EditText>(R.id.et_title).setText(editable)
	}

	fun bindViews() {
		findViewById<View>(R.id.btn_cancel).setOnClickListener(ButtonListener())
		findViewById<View>(R.id.btn_submit).setOnClickListener(ButtonListener())
		findViewById<View>(R.id.btn_color).setOnClickListener(ButtonListener())

		findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
			// Other ids leave the current type unchanged
			when (checkedId) {
				// feedbackType stays 1 until a radio button changes it.
				R.id.rb_feedback -> feedbackType = 1
				R.id.rb_inquiry -> feedbackType = 2
			}
		}

		findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Every change is stored, whether or not the user made it. The value stays 40 if
				// the seek bar never moves.
				this@FeedbackDialog.progress = progress
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {
			}
		})

		// The preview starts with the default colorHex.
		ColorHelper.fillColor(findViewById<View>(R.id.view_color), Color.parseColor(colorHex))
	}

	fun setOnSubmitListener(listener: OnSubmitListener) {
		this.listener = listener
	}

	fun getOnSubmitListener(): OnSubmitListener? = listener

	interface OnSubmitListener {
		fun onSubmit(content: String, feedbackType: Int, progress: Int, colorHex: String)
	}

	inner class ButtonListener : View.OnClickListener {
		override fun onClick(v: View) {
			when (v.id) {
				R.id.btn_color -> {
					val colorPickerDialog = ColorPickerDialog(activity)
					colorPickerDialog.listener = object : ColorPickerDialog.ColorSelectListener {
						override fun onColorSelected(color: String) {
							// The picked string becomes the submitted colour. Color.parseColor
							// throws IllegalArgumentException if the string cannot be parsed.
							this@FeedbackDialog.colorHex = color
							ColorHelper.fillColor(findViewById<View>(R.id.view_color), Color.parseColor(color))
						}
					}
					colorPickerDialog.show()
				}
				R.id.btn_cancel -> dismiss()
				R.id.btn_submit -> {
					// With no listener set, submit just closes the dialog without reporting
					// anything.
					listener?.onSubmit(findViewById<EditText>(R.id.et_title).text.toString(), feedbackType, progress, colorHex)
					dismiss()
				}
			}
		}
	}
}
