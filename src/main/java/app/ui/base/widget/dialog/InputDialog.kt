package app.ui.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dh.box.juneng.R

/**
 * Asks for one line of text under a title, starting from [text]; confirm hands the trimmed text to the listener and closes.
 */
class InputDialog(context: Context, private val title: String, private val hint: String, private val text: String = "") : Dialog(context, R.style.customDialog) {

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(context).apply { hint = this@InputDialog.hint; setText(this@InputDialog.text) }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_dialog)
            addView(TextView(context).apply { text = title })
            addView(input)
            addView(Button(context).apply {
                text = "确定"
                setOnClickListener {
                    listener?.onConfirm(input.text.toString().trim())
                    dismiss()
                }
            })
        })
    }
}
