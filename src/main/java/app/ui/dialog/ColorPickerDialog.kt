/*
 * Modal dialog that lets the user build an ARGB colour from a gradient hue bar and an alpha seek
 * bar, previews it live and hands the result to a listener. onCreate loads the layout, stores the
 * display metrics and wires the listeners. onAttachedToWindow then sizes the window from those
 * metrics. Both bars write into the shared hexValue and alpha fields, and each change rebuilds
 * colorHex through updateColorView; the OK button reports the latest colorHex.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import com.dh.box.juneng.R
import com.colorpicker.widget.GradientColorSeekBar
import core.ext.view.fillColor

class ColorPickerDialog(private val activity: Activity) : Dialog(activity, R.style.customDialog) {

    /**
     * Notified only on OK; when null, OK just closes the dialog.
     */
    var listener: ColorSelectListener? = null
    var popupHeight: Int = 0

    var displayMetrics: DisplayMetrics ?= null
    var heightRatio: Float = 1.0f

    /**
     * Holds the last composed colour, "#" plus two alpha digits plus hexValue. The initial value
     * is overwritten as soon as setupListeners runs.
     */
    var colorHex: String = "#000000"
    var hexValue: String = "ff0000"
    /**
     * Raw progress of the alpha seek bar; updateColorView splits it into two hex digits.
     */
    private var alpha = 100

    interface ColorSelectListener {
        fun onColorSelected(colorHex: String)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val dialogWindow = window
        // This is fixed at 0.8 before the check below, so the height always comes from the screen:
        // a 2000 px tall screen gives a 1600 px dialog.
        heightRatio = .8f
        // displayMetrics is only filled in onCreate, so this relies on onCreate having run first;
        // otherwise the !! throws.
        popupHeight = if (heightRatio == .0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            //这里的heightRatio为自定义的高度比例
            (displayMetrics!!.heightPixels * heightRatio).toInt()
        }
        val lp = dialogWindow!!.attributes

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT  //将自定义的宽度和高度设置进去
        lp.height = popupHeight
        dialogWindow.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_color_pick)
        // With both flags off, only the cancel and OK buttons close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Stored for onAttachedToWindow, which sizes the window from heightPixels.
        displayMetrics = activity.resources.displayMetrics

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<View>(R.id.cancel_btn).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.ok_btn).setOnClickListener(ButtonClickListener())

        findViewById<GradientColorSeekBar>(R.id.gradient_seekbar)
            .setOnColorChangeListener(object : GradientColorSeekBar.OnColorChangeListener{
                override fun onColorChanged(seekBar: View, color: String) {
                    // Appended verbatim after the two alpha digits, so it must be six hex digits
                    // for Color.parseColor to accept the result.
                    hexValue = color
                    updateColorView()
                }

            })

        val seekbar = findViewById<SeekBar>(R.id.seekbar_alpah)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is used directly as the alpha byte, so 100 becomes hex 64.
                alpha = progress
                updateColorView()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // 初始化色块颜色
        updateColorView()
    }
    /**
     * 将0-15的数字 转化为相应的16进制表示形式0-F
     */
    private fun toHexDigit(number: Int): String {
        // Digits 0 to 9 pass through as text, and any value above 15 falls to the default "f".
        if (number <= 9) {
            return number.toString()
        }
        var hexDigit = "f"
        when (number) {
            10 -> hexDigit = "a"
            11 -> hexDigit = "b"
            12 -> hexDigit = "c"
            13 -> hexDigit = "d"
            14 -> hexDigit = "e"
            15 -> hexDigit = "f"
        }
        return hexDigit
    }

    private fun updateColorView() {
        // Convert alpha int type to digit 0-15;
        val alphaIndex = alpha / 16
        val alphaDigit = alpha % 16
        colorHex = "#" + toHexDigit(alphaIndex) + toHexDigit(alphaDigit) + hexValue
        val previewView = findViewById<View>(R.id.view_color)
        // The preview is looked up on every change, which needs the content view set in onCreate.
        previewView.fillColor(Color.parseColor(colorHex))
    }

    inner class ButtonClickListener : View.OnClickListener{
        override fun onClick(v: View) {
            // One listener class serves both buttons and branches on the clicked view's id.
            when (v.id) {
                R.id.cancel_btn -> dismiss()
                R.id.ok_btn -> {
                    // Sends the colour as last composed, then closes the dialog.
                    listener?.onColorSelected(colorHex)
                    dismiss()
                }
            }
        }

    }
}
