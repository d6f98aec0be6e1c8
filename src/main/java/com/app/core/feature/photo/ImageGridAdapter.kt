package com.app.core.feature.photo

import android.content.Context
import android.widget.ImageView
import app.feature.core.ui.menu.MenuItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

/**
 * The gallery grid: one cell per image path (MenuItem.label), with a check mark on the selected cells.
 * A tap on the image (image_view) or on the check (ll_check) goes to the gallery's child click listener.
 */
class ImageGridAdapter(context: Context, data: MutableList<MenuItem>, type: Int) :
    BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder>(data) {

    /**
     * Holds adapter positions, not paths, so the marks stay on the same indices when the data
     * changes.
     */
    private val selected = mutableSetOf<Int>()

    init {
        addItemType(1, R.layout.item_gallery_image)
        addChildClickViewIds(R.id.image_view, R.id.ll_check)
    }

    override fun convert(holder: BaseViewHolder, item: MenuItem) {
        Glide.with(context).load(item.label).into(holder.getView<ImageView>(R.id.image_view))
        // Every bind sets the icon again, so a recycled cell never keeps an old mark.
        holder.setImageResource(R.id.iv_check,
            if (holder.layoutPosition in selected) R.mipmap.icon_image_selected else R.mipmap.icon_image_select)
    }

    fun clearSelection() = selected.clear()

    /**
     * Only changes the set; the caller must notify the adapter before the cell is redrawn.
     */
    fun setSelectedAt(position: Int, isSelected: Boolean) {
        if (isSelected) selected.add(position) else selected.remove(position)
    }
}
