/*
 * Runs a feedback form screen: the user picks a feedback category, types content and an 11-digit
 * phone number, and on commit the inputs are checked and packed into a FeedbackRequest that is
 * handed to the Koin-supplied FeedbackViewModel. The view model answers with a message string
 * through an observed result, and that message is shown as a toast before the screen closes. A
 * "jubao_type" intent extra of 11 opens the screen with a different title and the rb_ts category
 * preselected. A separate contact dialog, built lazily and reused, can copy a fixed string to the
 * clipboard.
 */
package com.app.ui.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.pelnovia.bean.FeedbackRequest
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import com.brarolin.camera.FeedbackViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

import common.check.helper.PhoneUtil
import app.common.util.AppUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.ToastUtil
import app.common.util.DeviceUtil
import common.utils.core.StatusBarHelper
import android.text.TextUtils as StringUtil

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    private var dialog: Dialog? = null
    /**
     * Category code copied into the request on commit; it starts at 1, the same value the rb_jy
     * branch sets, and changes only in onFeedbackTypeChanged or the type 11 entry path in
     * initView.
     */
    var feedbackType = 1
    /**
     * Holds the "jubao_type" intent extra read in initView, which is 0 when the extra is absent;
     * only the value 11 changes behaviour.
     */
    var type: Int = 1
    fun onBackClicked(view: View) {
        finish()
    }

    override fun initObservers() {
        // Observed with this activity as lifecycle owner, so each message the view model emits
        // after submitFeedback is shown and the screen then finishes.
        viewModel.getFeedbackResult().observe(this) { message ->
            showResultAndFinish(
                message
            )
        }
    }

    override fun initData() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }


    override fun createViewModel(): FeedbackViewModel {
        // Made before super.onCreate, so from the view-model store alone (no saved state yet).
        return getViewModel(owner = { ViewModelOwner.from(this) })
    }


    /**
     * 反馈类型切换
     */
    fun onFeedbackTypeChanged(group: RadioGroup?, checkedButtonId: Int) {
        // Each branch stores the category code (rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99), paints the
        // checked button color_ff0056 and the other three color_999; an id outside these four
        // leaves both code and colours unchanged.
        when (checkedButtonId) {
            R.id.rb_jy -> {
                feedbackType = 1
                var rb_jy =
                    this.findViewById<View>(R.id.rb_jy) as RadioButton
                rb_jy.setTextColor(
                    resources.getColor(R.color.color_ff0056)
                )
                var rb_ts =
                    this.findViewById<View>(R.id.rb_ts) as RadioButton
                rb_ts.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_gz =
                    this.findViewById<View>(R.id.rb_gz) as RadioButton
                rb_gz.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_qt =
                    this.findViewById<View>(R.id.rb_qt) as RadioButton
                rb_qt.setTextColor(
                    resources.getColor(R.color.color_999)
                )
            }

            R.id.rb_ts -> {
                feedbackType = 2
                var rb_jy =
                    this.findViewById<View>(R.id.rb_jy) as RadioButton
                rb_jy.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_ts =
                    this.findViewById<View>(R.id.rb_ts) as RadioButton
                rb_ts.setTextColor(
                    resources.getColor(R.color.color_ff0056)
                )
                var rb_gz =
                    this.findViewById<View>(R.id.rb_gz) as RadioButton
                rb_gz.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_qt =
                    this.findViewById<View>(R.id.rb_qt) as RadioButton
                rb_qt.setTextColor(
                    resources.getColor(R.color.color_999)
                )
            }

            R.id.rb_gz -> {
                feedbackType = 3
                var rb_jy =
                    this.findViewById<View>(R.id.rb_jy) as RadioButton
                rb_jy.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_ts =
                    this.findViewById<View>(R.id.rb_ts) as RadioButton
                rb_ts.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_gz =
                    this.findViewById<View>(R.id.rb_gz) as RadioButton
                rb_gz.setTextColor(
                    resources.getColor(R.color.color_ff0056)
                )
                var rb_qt =
                    this.findViewById<View>(R.id.rb_qt) as RadioButton
                rb_qt.setTextColor(
                    resources.getColor(R.color.color_999)
                )
            }

            R.id.rb_qt -> {
                feedbackType = 99
                var rb_jy =
                    this.findViewById<View>(R.id.rb_jy) as RadioButton
                rb_jy.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_ts =
                    this.findViewById<View>(R.id.rb_ts) as RadioButton
                rb_ts.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_gz =
                    this.findViewById<View>(R.id.rb_gz) as RadioButton
                rb_gz.setTextColor(
                    resources.getColor(R.color.color_999)
                )
                var rb_qt =
                    this.findViewById<View>(R.id.rb_qt) as RadioButton
                rb_qt.setTextColor(
                    resources.getColor(R.color.color_ff0056)
                )
            }
        }
    }

    private fun showResultAndFinish(message: String) {
        ToastUtil.show(message)
        finish()
    }

    /**
     * Copies the fixed text "123456789" as plain text under the label "Label" and confirms with a
     * short toast; in this class it is reached from the contact dialog's tv_copy_qq view.
     */
    fun onCopyQqClicked(view: View?) {
        // 获取系统剪贴板
        val clipboard =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipData = ClipData.newPlainText("Label", "123456789")

        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun onContactServiceClicked(view: View?) {
        showFeedbackDialog()
    }

    fun onCloseClicked(view: View?) {
        finish()
    }

    /**
     * In this class this is wired only to the dialog's iv_close view, whose listener is attached
     * in showFeedbackDialog after dialog has been assigned.
     */
    fun onDialogDismissClicked(view: View?) {
        dialog!!.dismiss()
    }

    fun onCommitClicked(view: View?) {
        // First gate: the raw, untrimmed phone text must be exactly 11 characters and pass
        // PhoneUtil.isPhoneNumber, so " 1380000000" with a leading space (11 characters) still
        // reaches the PhoneUtil check, while a 12-character entry is rejected here with the
        // phone-number toast.
        if ((findViewById<View>(R.id.et_phone) as EditText).text.toString().length == 11
            &&
            PhoneUtil.isPhoneNumber(
                (findViewById<View>(R.id.et_phone) as EditText).text.toString()
            )
        ) {
            // Second gate: the idea text trimmed of characters at or below ' ' must be non-empty;
            // the phone tests repeat the first gate, so in practice a blank idea is what triggers
            // the empty-content toast.
            if (!StringUtil.isEmpty(
                    (findViewById<View>(R.id.et_idea) as EditText).text
                        .toString().trim { it <= ' ' }
                ) &&
                !StringUtil.isEmpty(
                    (findViewById<View>(R.id.et_phone) as EditText).text
                        .toString().trim { it <= ' ' }
                ) && (findViewById<View>(R.id.et_phone) as EditText).text.toString().length == 11
            ) {
                // Request fields come from app and device utilities, the trimmed form inputs and
                // the current feedbackType; nothing is sent unless both gates pass.
                val request =
                    FeedbackRequest()
                request.appSource = "jnhz"
                request.appVersion = AppUtil.getAppVersionName()
                request.deviceId = DeviceUtil.getDeviceId()
                request.content =
                    (findViewById<View>(R.id.et_idea) as EditText).text
                        .toString().trim { it <= ' ' }
                request.contactInformation =
                    (findViewById<View>(R.id.et_phone) as EditText).text
                        .toString().trim { it <= ' ' }
                request.feedbackType = feedbackType

                // The outcome arrives later through the observer in initObservers, not from this
                // call.
                viewModel.submitFeedback(request)
            } else {
                ToastUtil.show("反馈内容或者联系人不能为空")
            }
        } else {
            ToastUtil.show("请输入正确的手机号码")
        }
    }

    override fun onPause() {
        super.onPause()
        // Writes true under "isFirst" every time the activity pauses, including when it is
        // finishing.
        PreferenceStore.put("isFirst", true)
    }

    fun showFeedbackDialog() {
        // The dialog is created once and kept in the field; later calls reuse it but reset its
        // content view and reattach both listeners before showing it again.
        if (dialog == null) dialog = Dialog(this, R.style.alert_dialog)
        dialog!!.setContentView(R.layout.feedback_dialog_contact_service)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
            onDialogDismissClicked(
                it
            )
        }
        dialog!!.findViewById<View>(R.id.tv_copy_qq).setOnClickListener {
            onCopyQqClicked(
                it
            )
        }
        // Touching outside also dismisses it, so closing does not depend on iv_close.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Both flags are written as true on every creation of this screen, before any view setup.
        PreferenceStore.put("isFirst1", true)
        PreferenceStore.put("isFirst3", true)
        val rlTop = this.findViewById<View>(R.id.rl_top) as RelativeLayout
        StatusBarHelper.fitTitleBar(this@FeedbackActivity, rlTop)
        StatusBarHelper.setLightStatusBar(this@FeedbackActivity, false)
        // This listener is replaced further down by the iv_back listener that calls
        // onCloseClicked; both end in finish().
        this.findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View ->
            onBackClicked(
                view
            )
        }
        // When type is 11 the title is set, feedbackType becomes 2 and rb_ts is checked; any other
        // value, including the 0 default, only sets the other title.
        if (intent != null) {
            type = getIntent().getIntExtra("jubao_type", 0)
            // 投诉举报入口
            if (type == 11) {
                (findViewById<View>(R.id.tv_title) as TextView).text = "投诉举报"
                feedbackType = 2
                (this.findViewById<View>(R.id.rb_ts) as RadioButton).isChecked = true
                    // The colours are applied by hand because the RadioGroup listener is
                    // registered further down in this method, so checking rb_ts here does not run
                    // onFeedbackTypeChanged.
                    var rb_jy =
                        this.findViewById<View>(R.id.rb_jy) as RadioButton
                    rb_jy.setTextColor(resources.getColor(R.color.color_999))
                    var rb_ts =
                        this.findViewById<View>(R.id.rb_ts) as RadioButton
                    rb_ts.setTextColor(
                        resources.getColor(R.color.color_ff0056)
                    )
                    var rb_gz =
                        this.findViewById<View>(R.id.rb_gz) as RadioButton
                    rb_gz.setTextColor(resources.getColor(R.color.color_999))
                    var rb_qt =
                        this.findViewById<View>(R.id.rb_qt) as RadioButton
                    rb_qt.setTextColor(resources.getColor(R.color.color_999))
                } else {
                    (findViewById<View>(R.id.tv_title) as TextView).text = "意见反馈"
                }
            }
        (findViewById<View>(R.id.et_idea) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every change while the untrimmed length is 200 or more, so each extra
                // keystroke past the limit repeats the toast.
                if ((findViewById<View>(R.id.et_idea) as EditText).text.length >= 200) {
                    ToastUtil.show("已达到最大输入限制")
                }
                // The counter shows the trimmed length, so "  ab " displays "2/200"; when the
                // trimmed text is empty the counter is not touched and keeps its last value.
                if ((findViewById<View>(R.id.et_idea) as EditText).text
                        .toString().trim().length == 0
                ) {
                } else {
                    (findViewById<View>(R.id.tv_number) as TextView).text =
                        (findViewById<View>(R.id.et_idea) as EditText).text
                            .toString().trim().length.toString() + "/200"
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        (findViewById<View>(R.id.et_phone) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Registered after the type 11 preselection above, so only later user changes reach
        // onFeedbackTypeChanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }
        // Replaces the earlier iv_back listener; back presses on this view now go through
        // onCloseClicked.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View ->
            onCloseClicked(
                view
            )
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { view: View ->
            onCommitClicked(
                view
            )
        }
        // Opens the contact dialog through onContactServiceClicked each time tv_lxkf is tapped.
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { view: View ->
            onContactServiceClicked(
                view
            )
        }
    }
}
