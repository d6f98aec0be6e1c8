/*
 * Fills each item_comparison row from a SpellFragment, with ori_frag in old_txt and correct_frag
 * in new_txt, so the original and corrected text appear together.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import com.pelnovia.bean.SpellFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class ComparisonAdapter(mcontext: Context) :
    BaseQuickAdapter<SpellFragment, BaseViewHolder>(R.layout.item_comparison) {


    override fun convert(holder: BaseViewHolder, item: SpellFragment) {
        holder.setText(R.id.old_txt, item.ori_frag)
        holder.setText(R.id.new_txt, item.correct_frag)

    }

}
