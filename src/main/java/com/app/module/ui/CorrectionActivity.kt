/*
 * Shows a spell-check result from the launching intent: the corrected query with its flagged
 * ranges painted red, plus a list of the individual fragments. initView reads the SpellCheckResult
 * and turns each fragment's begin and end positions into inclusive index pairs. It passes those
 * pairs and the corrected text to highlightErrors, and gives the raw fragment list to a
 * ComparisonAdapter on the RecyclerView. A title-bar action copies the text currently in
 * tv_content to the clipboard.
 */
package com.app.module.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pelnovia.bean.SpellCheckResult
import com.pelnovia.bean.SpellFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.drasator.main.ui.adapter.ComparisonAdapter

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.StatusBarHelper

class CorrectionActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return 2131427389
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.fitTitleBar(this, rl_top)

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_right).text = "复制文本"
        findViewById<TextView>(R.id.tv_title).text = "文本纠错"

        // The result may be absent, and every later access uses safe calls, so a missing extra
        // leaves the text unhighlighted and hands null to the adapter.
        val spellCheckResult: SpellCheckResult? =
            intent.getParcelableExtra("ecnet_content")

        // Any exception thrown while converting fragments, highlighting or filling the list is
        // caught and ignored, so the copy action below is still wired afterwards.
        try {
            val correct_query = spellCheckResult?.correct_query

            var fragmentList: ArrayList<Pair<Int, Int>>? = null
            val vec_fragment = spellCheckResult?.vec_fragment
            if (vec_fragment != null) {
                val list = ArrayList<Pair<Int, Int>>(10)
                for (item in vec_fragment) {
                    val startIndex = item.begin_pos
                    // Turns the exclusive end into an inclusive one: begin 3 and end 6 become (3,
                    // 5). A zero-length fragment with begin 4 and end 4 stays (4, 4), so it still
                    // marks one character.
                    val endIndex = if (item.begin_pos == item.end_pos) {
                        item.end_pos
                    } else {
                        //end_pos是不包括最后一个字符的
                        item.end_pos - 1
                    }
                    val pair = Pair(startIndex, endIndex)
                    list.add(pair)
                }
                fragmentList = list
            }
            // Highlighting needs both non-empty corrected text and the converted pairs; otherwise
            // tv_content keeps whatever text the layout gave it.
            if (!correct_query.isNullOrEmpty() && fragmentList != null) {
                val tv_content = findViewById<TextView>(R.id.tv_content)
                highlightErrors(tv_content, correct_query, fragmentList)
            }

            val arrayList = spellCheckResult?.vec_fragment
            val adapter: BaseQuickAdapter<SpellFragment, BaseViewHolder> = ComparisonAdapter(this)
            val rv = findViewById<RecyclerView>(R.id.ry_content)
            rv.adapter = adapter
            // The adapter receives the original fragments, not the converted pairs, so it sees the
            // exclusive end positions.
            adapter.setNewData(arrayList as MutableList<SpellFragment>?)
        } catch (ignore: Exception) {
        }
        val tv_right = findViewById<TextView>(R.id.tv_right)
        ViewClickHelper.setOnClickAction(tv_right,
            object : ViewClickHelper.OnClickAction {
                override fun onClick() {
                    val content = findViewById<TextView>(
                        R.id.tv_content
                    ).text.toString().trim()
                    // The text is read again and trimmed at click time; blank content copies
                    // nothing and shows no toast.
                    if (content.isNotEmpty()) {
                        val clipboard = getSystemService(
                            CLIPBOARD_SERVICE
                        ) as ClipboardManager
                        val myClip = ClipData.newPlainText(
                            "Label",
                            content
                        )
                        clipboard.setPrimaryClip(myClip)
                        Toast.makeText(
                            application,
                            "复制成功",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            })
    }

    fun highlightErrors(
        textView: TextView,
        correctQuery: String,
        fragments: List<Pair<Int, Int>>
    ) {
        // Every character first gets a black span, and red spans for the flagged ranges are
        // layered on top of it.
        val spannable = SpannableString(correctQuery)

        // 设置默认颜色为黑色
        spannable.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            correctQuery.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 根据错误范围设置红色
        for (range in fragments) {
            var start = range.first
            var end = range.second
            // A pair is used only when both ends lie inside the text and start is not past end.
            // With a text of length 6, (3, 5) passes, while (3, 6) is skipped entirely rather than
            // clipped.
            if (start >= 0 && start < correctQuery.length && end >= 0 && end < correctQuery.length && start <= end) {
                // Because end is inclusive, end + 1 gives the exclusive span end, so (3, 5) colors
                // characters 3, 4 and 5.
                spannable.setSpan(
                    ForegroundColorSpan(Color.RED),
                    start,
                    end + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = spannable
    }


}
