/*
 * A photo grid meant to have one chosen PhotoItem, stored as the items' isChoose flags and shown
 * through the iv_selected icon. Taps on iv_selected go to the child-click listener, which decides
 * whether to call toggleItem or selectSingle.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.pelnovia.bean.PhotoItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class SingleSelectPhotoAdapter(mcontext: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_single_select) {

    init {
        // Lets taps on the selection icon be handled by the adapter's child-click listener.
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
     * Flips only this item and leaves the others as they are, so calling it on its own can leave
     * more than one item chosen.
     */
    fun toggleItem(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    // Clears every selection, then toggles the given item
    fun selectSingle(position: Int) {
        for (i in 0 until data.size) {
            data[i].isChoose = false
        }
        // The loop has just cleared this item, so the flip always sets it to true. Tapping item 2
        // while it is already chosen therefore keeps it chosen and does not clear it.
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }
}
