/*
 * Binds each DeductionItem to a row with a checkbox, a name and an editable amount. Typed whole
 * numbers are written straight into item.account, which is how DeductionActivity sees edited
 * amounts. A checked item's amount field gets a highlighted background.
 */
package com.zalrevia.dksekrgf.tax

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class DeductionAdapter : BaseQuickAdapter<DeductionItem, BaseViewHolder>(R.layout.item_layout_special_item, null) {


    override fun convert(holder: BaseViewHolder, item: DeductionItem) {
        // Keeps this holder out of the recycled pool, so its edit field is not rebound to another
        // row.
        holder.setIsRecyclable(false)
        holder.getView<CheckBox>(R.id.clb_check).isChecked = item.isCheck
        holder.setText(R.id.tv_std_name, item.name)
        holder.getView<TextView>(R.id.et_price).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Blank input, or text that is no whole number an Int can hold, keeps the previous
                // amount.
                if (s.toString().trim().toIntOrNull() != null
                    && item.account != s.toString().trim().toInt()
                ) {
                    // Assigns only on a real change. Setting the text below also fires this
                    // watcher, and that call then changes nothing.
                    item.account = s.toString().trim().toInt()
                }
            }

        })
        holder.setText(R.id.et_price, "${item.account}")
        if (item.isCheck) holder.setBackgroundResource(R.id.et_price, R.drawable.shape_r4_e6effe)
        else holder.setBackgroundResource(R.id.et_price, 0)

        // The row at index 5, the sixth row, shows no divider line.
        if (holder.adapterPosition == 5) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setVisible(R.id.view_line, true)
        }
    }
}
