/*
 * Shows text recognised from one or more images in a dialog, as an editable page for one
 * WordsResultBean at a time. setupViews, run from initView, fills the field from the 1-based
 * currentIndex, shows the page counter only when there are several results, and wires the buttons.
 * Prev and next move currentIndex, reload the field and call updateNavButtons, while a text
 * watcher writes each edit back into the current bean. Copy and share read the field itself, and
 * back, paging and complete report integer codes to the listener.
 */
package com.app.main.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnovia.bean.WordsResultBean
import com.dh.box.juneng.R
import com.core.base.BaseDialogFragment
import common.utils.core.ToastUtil
import common.ext.core.hideKeyboard
import common.ext.core.runOnActivity
import common.ext.core.runOnAttached
import common.share.Complex.platform.helper.shareText

/**
 * The activity passed in is kept and returned by getHostActivity for copy and share. results may
 * be null, and setupViews reads it only once, when the view is built.
 */
class OcrResultDialog(
    private val activity: Activity,
    var results: List<WordsResultBean>?
) : BaseDialogFragment() {

    interface ActionListener {
        fun onAction(action: Int)
    }

    /**
     * Gets 0 for back, 1 for complete, 3 for prev and 4 for next; no other code is sent from here.
     */
    var listener: ActionListener? = null

    /**
     * Runs setupViews only here, since every lookup in it goes through requireView and needs the
     * inflated layout.
     */
    override fun initView(v: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    @SuppressLint("SuspiciousIndentation")
    fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        results?.takeIf { it.isNotEmpty() }?.let {
            // currentIndex is 1-based, so index currentIndex-1 is read. An empty list is left out
            // like null, since it has no element 0.
            requireView().findViewById<EditText>(R.id.et_content).setText(results!![currentIndex-1].words)
            // The counter row is shown only for two or more results, and its label reads
            // currentIndex over size, such as "1/3" at first.
            if (it.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${results?.size}"
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            updateNavButtons()
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener {
                onToggleCheckClick(it)
            }
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
                onPrevClick(it)
            }
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
                onNextClick(it)
            }
        }

        // These three handlers are wired even when results is null or empty, so copy, share and
        // complete still act on whatever is typed into the field.
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            onCopyClick(it)
        }
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            onShareClick(it)
        }
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener {
            onCompleteClick(it)
        }
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 文本改变后的处理
                val newText = s.toString()
                // Writes the trimmed edit back into the current item, so copy, share and page
                // switches all see the edited words. The setText calls in setupViews and on paging
                // also fire this watcher, which only rewrites the same item with its own text
                // trimmed. With results null or empty there is no item, and the edit stays in the
                // field alone.
                results?.getOrNull(currentIndex-1)?.setWords(newText.trim())
            }
        })
    }
    /**
     * 1-based page number into results, starting at 1; item currentIndex-1 is the one shown and
     * edited.
     */
    private var currentIndex = 1
    /**
     * Enables and disables the prev and next arrows to match currentIndex. With a single result,
     * the first branch leaves next enabled, because only the first check runs. It is called on first
     * show and after each page change.
     */
    fun updateNavButtons() {
        if (currentIndex == 1) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_photo_back_disable)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_photo_next)
        } else if (currentIndex == results!!.size) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_photo_back)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_photo_next_disable)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_photo_back)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_photo_next)
        }
    }

    /**
     * Returns the activity from the constructor, not one looked up from the fragment, and copy and
     * share use it.
     */
    fun getHostActivity(): Activity {
        return activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Layout the base class inflates before it calls initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_ai_photo_result
    }

    private fun onBackClick(view: View) {
        listener?.onAction(0)
    }

    /**
     * There is no lower bound check here, so this relies on updateNavButtons having disabled the
     * arrow at page 1.
     */
    private fun onPrevClick(view: View) {
        currentIndex--
        requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${results!!.size}"
        // currentIndex is already changed when setText fires the watcher, so the watcher rewrites
        // the new item with its own text. Run before the change, it would copy the new page's
        // words into the old item.
        requireView().findViewById<EditText>(R.id.et_content).setText(results!![currentIndex-1].words)
        updateNavButtons()
        listener?.onAction(3)
    }

    /**
     * There is no upper bound check here, so this relies on the arrow being disabled on the last
     * page.
     */
    private fun onNextClick(view: View) {
        // With 3 results, going from page 2 gives index 3, the label "3/3", item 2 in the field,
        // and next disabled by the second branch of updateNavButtons.
        currentIndex++
        requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${results!!.size}"
        requireView().findViewById<EditText>(R.id.et_content).setText(results!![currentIndex-1].words)
        updateNavButtons()
        listener?.onAction(4)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun onToggleCheckClick(view: View) {
        // Flips the selected state first and reads it back, so the branch below follows the new
        // state.
        requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected =
            !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
        val isSelected = requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
        if (isSelected) {
            requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.mipmap.icon_state_hide),
                null
            )
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
            // While selected, the content row is hidden and the keyboard is closed. Deselecting
            // shows the row again but leaves the keyboard alone.
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_check_photo).hideKeyboard()
        } else {
            requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.mipmap.icon_state_display),
                null
            )
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
        }
    }

    private fun onCopyClick(view: View) {
        activity.runOnAttached {
            val clipboard = getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the trimmed text of the field, which matches what the watcher has stored in
            // the current item.
            val clip = ClipData.newPlainText("文字识别", requireView().findViewById<EditText>(R.id.et_content).text.toString().trim())
            clipboard.setPrimaryClip(clip)
            ToastUtil.show("复制成功")
        }
    }

    private fun onShareClick(view: View) {
        activity.runOnAttached {
           // Shares the same trimmed field text that copy uses.
           getHostActivity().shareText((requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()))
        }
    }

    private fun onCompleteClick(view: View) {
        activity.runOnActivity {
            // With no listener set, the tap does nothing at all, and the dialog is not dismissed
            // either.
            listener?.let {
                it.onAction(1)
                dismiss()
            }
        }
    }
}
