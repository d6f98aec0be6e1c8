/*
 * Shows a dialog of image format radio buttons, hides the button that matches the source format,
 * and passes the chosen target format to a listener when the user confirms. Clicks on jpg, png,
 * bmp and webp clear rg_format_two, while clicks on heic, gif and auto clear rg_format_one, so
 * only one button stays checked across both groups. Each click saves the button's trimmed label in
 * targetFormat, and the confirm handler reads it. Call setOnClickListen before the user confirms,
 * because confirm does nothing without a listener.
 */
package app.feature.core.dialog.format

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dh.box.juneng.R
import app.common.core.ViewGroupHelper as ContainerLoader
import common.utils.core.ToastUtil
import app.base.core.BaseDialog

class FormatDialog(context: Context, private val sourceFormat: String?) : BaseDialog(context) {

    /**
     * Label text of the last clicked format button; empty means nothing is chosen yet, and confirm
     * then shows a toast instead of closing.
     */
    private var targetFormat = ""
    /**
     * Set through setOnClickListen; while it is null, confirm neither calls back nor dismisses.
     */
    private var formatListener: OnFormatSelectedListener? = null

    fun setOnClickListen(listener: OnFormatSelectedListener) {
        formatListener = listener
    }

    override fun getLayoutId(): Int {
        return 2131427435
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun initView() {

        // Dialog 关闭按钮
        findViewById<TextView>(R.id.tv_title).text = "目标格式"
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        // 隐藏原始格式
        when (sourceFormat) {
            "heic" -> findViewById<RadioButton>(R.id.rb_heic).visibility = View.GONE
            "webp" -> findViewById<RadioButton>(R.id.rb_webp).visibility = View.GONE
            "bmp" -> findViewById<RadioButton>(R.id.rb_bmp).visibility = View.GONE
            "jpg" -> findViewById<RadioButton>(R.id.rb_jpg).visibility = View.GONE
            "png" -> findViewById<RadioButton>(R.id.rb_png).visibility = View.GONE
            "gif" -> findViewById<RadioButton>(R.id.rb_gif).visibility = View.GONE
        }

        // 目标格式 JPG
        findViewById<RadioButton>(R.id.rb_jpg).setOnClickListener {
            // The listener gets the button's visible text, so the format string depends on the
            // layout label, not on a fixed key.
            targetFormat = findViewById<RadioButton>(R.id.rb_jpg).text.toString().trim()
            val rgFormatTwo = findViewById<RadioGroup>(R.id.rg_format_two)
            // Clearing the other group is what keeps a single selection, because the two
            // RadioGroups cannot uncheck each other.
            rgFormatTwo.clearCheck()
        }

        // 目标格式PNG
        findViewById<RadioButton>(R.id.rb_png).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_png).text.toString().trim()
            val rgFormatTwo = findViewById<RadioGroup>(R.id.rg_format_two)
            rgFormatTwo.clearCheck()
        }

        // 目标格式BMP
        findViewById<RadioButton>(R.id.rb_bmp).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_bmp).text.toString().trim()
            val rgFormatTwo = findViewById<RadioGroup>(R.id.rg_format_two)
            rgFormatTwo.clearCheck()
        }

        // 目标格式WEBP
        findViewById<RadioButton>(R.id.rb_webp).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_webp).text.toString().trim()
            val rgFormatTwo = findViewById<RadioGroup>(R.id.rg_format_two)
            rgFormatTwo.clearCheck()
        }

        // 目标格式HEIC
        findViewById<RadioButton>(R.id.rb_heic).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_heic).text.toString().trim()
            val rgFormatOne = findViewById<RadioGroup>(R.id.rg_format_one)
            rgFormatOne.clearCheck()
        }

        // 目标格式GIF
        findViewById<RadioButton>(R.id.rb_gif).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_gif).text.toString().trim()
            val rgFormatOne = findViewById<RadioGroup>(R.id.rg_format_one)
            rgFormatOne.clearCheck()
        }

        // 目标格式自动选择
        findViewById<RadioButton>(R.id.rb_auto).setOnClickListener {
            targetFormat = findViewById<RadioButton>(R.id.rb_auto).text.toString().trim()
            val rgFormatOne = findViewById<RadioGroup>(R.id.rg_format_one)
            rgFormatOne.clearCheck()
        }

        // Dialog 确定按钮
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With no listener the click is ignored and the dialog stays open.
            val listener = formatListener ?: return@setOnClickListener
            if (targetFormat.isEmpty()) {
                ToastUtil.showToast("请选择转换格式")
            } else {
                listener.onFormatSelected(targetFormat)
                dismiss()
            }
        }

        // mContext is cast to Activity, so the dialog must be built with an Activity context or
        // this line throws ClassCastException.
        ContainerLoader.prepareViewGroup(mContext as Activity, findViewById<FrameLayout>(R.id.fl_container), 1);
    }

    /**
     * Called only with a non-empty label, just before the dialog dismisses itself.
     */
    interface OnFormatSelectedListener {
        fun onFormatSelected(targetFormat: String?)
    }
}
