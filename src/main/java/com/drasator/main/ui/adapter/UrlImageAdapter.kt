/*
 * Shows each String in the list as an image: Glide loads it into the imgbg view of an item_photo
 * row, so each entry has to be a path or URL that Glide can load.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class UrlImageAdapter(mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val imgbg = holder.getView<ImageView>(R.id.imgbg)
        Glide.with(context).load(item).into(imgbg)
    }

}
