/*
 * Dialog with two wheels for picking a source language and a target language from a fixed list of
 * label and code pairs. setupViews fills both wheels and records each wheel's index whenever it
 * changes. On confirm, it passes the label and content of both selected entries to the listener
 * given through setListener. The target list is the source list without its second entry.
 */
package com.app.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.pelnovia.bean.ContentLabel
import com.dh.box.juneng.R.color
import com.dh.box.juneng.R
import kotlinx.android.synthetic.main.dialog_item_layout_picker_language.*

class LanguagePickerDialog() : BaseDialogFragment() {

  // The activity argument is not used; this builds the same dialog as the empty constructor.
  constructor(mContext: FragmentActivity) : this()

  private var listener: OnLanguageSelectedListener? = null
  var fromLanguages = mutableListOf<ContentLabel>()
  var toLanguages = mutableListOf<ContentLabel>()
  // Both start at 1, so a confirm without scrolling picks the entry with code auto as source and
  // the one with code en as target.
  var fromIndex = 1
  var toIndex = 1


  override fun getLayoutRes(): Int {
    return R.layout.dialog_item_layout_picker_language
  }

  override fun initViews(view: View?, savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupViews()
  }

  fun createLanguageOptions(): List<ContentLabel> {
    // The first and last entries are empty.
    return mutableListOf(
      ContentLabel("", ""),
      ContentLabel("自动检测", "auto"),
      ContentLabel("英语", "en"),
      ContentLabel("中文", "zh"),
      ContentLabel("日语", "jp"),
      ContentLabel("韩语", "kor"),
      ContentLabel("葡萄牙语", "pt"),
      ContentLabel("法语", "fra"),
      ContentLabel("德语", "de"),
      ContentLabel("意大利语", "it"),
      ContentLabel("西班牙", "spa"),
      ContentLabel("俄语", "ru"),
      ContentLabel("荷兰语", "nl"),
      ContentLabel("马来语", "may"),
      ContentLabel("瑞典语", "swe"),
      ContentLabel("印尼语", "id"),
      ContentLabel("波兰语", "pl"),
      ContentLabel("罗马尼亚语", "rom"),
      ContentLabel("土耳其语", "tr"),
      ContentLabel("希腊语", "el"),
      ContentLabel("匈牙利语", "hu"),
      ContentLabel("", "")

    )
  }

  // Indices are into toLanguages, which lacks the auto entry: en is 1, jp 3, kor 4, fra 6. Other
  // codes change nothing, and so does a call made before the view exists.
  fun selectLanguage(language: String) {
    ry_to?.let {
      when (language) {
        "en" -> it.setSelection(1)
        "jp" -> it.setSelection(3)
        "kor" -> it.setSelection(4)
        "fra" -> it.setSelection(6)
      }
    }
  }
  fun setupViews() {
    fromLanguages = mutableListOf()
    toLanguages = mutableListOf()
    val languages = createLanguageOptions()

    ry_form.selectedTextColor = ry_form.resources.getColor(color.colorAccent)
    fromLanguages.addAll(languages)
    ry_form.setItems(fromLanguages)
    ry_to.selectedTextColor = ry_to.resources.getColor(color.colorAccent)
    toLanguages.addAll(languages)
    // Drops the auto entry, which shifts every later index down by one.
    toLanguages.removeAt(1)
    ry_to.setItems(toLanguages)

    // The stored index is used directly as a list index when the user confirms.
    ry_form.setOnWheelViewListener { index, item ->
      fromIndex = index
    }
    ry_to.setOnWheelViewListener { index, item ->
      toIndex = index

    }
    tv_cancle.setOnClickListener {
      dismiss()
    }
    iv_down.setOnClickListener {
      dismiss()
    }
    tv_confirm.setOnClickListener {
      listener?.let {
        // The listener runs only if one was set; the dialog closes either way.
        if (fromLanguages!=null&&fromLanguages!!.size>0&&toLanguages!=null&&toLanguages!!.size>0){
          it.onLanguagesSelected(fromLanguages!!.get(fromIndex).label,toLanguages!!.get(toIndex).label,fromLanguages!!.get(fromIndex).content,toLanguages!!.get(toIndex).content)
        }
      }
      dismiss()
    }
  }

  fun setListener(listener: OnLanguageSelectedListener) {
    this.listener = listener
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }



  // Receives the label and content of the selected source entry and target entry.
  interface OnLanguageSelectedListener {
    fun onLanguagesSelected(fromLang: String, toLang: String,fromContent:String,toContent:String)
  }

}
