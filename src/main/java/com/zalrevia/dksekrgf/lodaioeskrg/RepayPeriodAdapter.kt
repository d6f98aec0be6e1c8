/*
 * Binds each Bounds item to one repayment-period row. The period label is the adapter position
 * plus one, and the fields left, top, right and bottom are each multiplied by 10000 and shown with
 * two decimals.
 */
package com.zalrevia.dksekrgf.lodaioeskrg

import app.feature.core.util.Bounds as BoundsRect
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class RepayPeriodAdapter : BaseQuickAdapter<BoundsRect, BaseViewHolder>(R.layout.item_repay_period) {

    override fun convert(holder: BaseViewHolder, item: BoundsRect) {
        // The row at position 0 is labelled 第1期.
        holder.setText(R.id.tv_period, "第" + (1 + holder.adapterPosition) + "期")
        // String.format without a locale uses the default one, so left 0.5 shows "5000.00", or
        // "5000,00" where a comma is the decimal mark.
        holder.setText(
            R.id.tv_repayPrinciple,
            String.format(
                "%.2f",
                item.left * 10000
            )
        )
        holder.setText(
            R.id.tv_repayInterest,
            String.format(
                "%.2f",
                item.top * 10000
            )
        )
        holder.setText(
            R.id.tv_overdueDate,
            String.format(
                "%.2f",
                item.right * 10000
            )
        )
        holder.setText(
            R.id.tv_overduePrinciple,
            String.format(
                "%.2f",
                item.bottom * 10000
            )
        )
    }
}
