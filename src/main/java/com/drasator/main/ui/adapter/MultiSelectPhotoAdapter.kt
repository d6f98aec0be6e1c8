/*
 * A photo grid in which any number of PhotoItems can be marked. Each item's isChoose flag is the
 * only selection state, and convert turns it into the selected or unselected icon.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.pelnovia.bean.PhotoItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class MultiSelectPhotoAdapter(mcontext: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_multi_select) {

    init {
        // Registers iv_selected so that taps on it reach the adapter's child-click listener.
        addChildClickViewIds(R.id.iv_selected)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        val photoView = holder.getView<ImageView>(R.id.iv_photo)
        Glide.with(context).load(item.path).into(photoView)
        if (item.isChoose) {
            holder.setImageResource(R.id.iv_selected, R.mipmap.icon_image_selected)
        } else {
            holder.setImageResource(R.id.iv_selected, R.mipmap.icon_image_select)
        }
    }

    /**
     * Sets every item to the same flag and redraws the whole list with one notifyDataSetChanged.
     */
    fun selectAll(isSel:Boolean){
        for (i in 0 until data.size){
            data[i].isChoose = isSel
        }
        notifyDataSetChanged()
    }

    /**
     * Flips one item and redraws only that row; position must be a valid index into data.
     */
    fun toggleItem(position:Int){
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

}
