/*
 * Works like a URL image list with item_photo_thumb rows: Glide loads each String entry into the
 * row's imgbg view, so entries must be sources that Glide can load.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R

class UrlThumbAdapter(mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_thumb) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val imgbg = holder.getView<ImageView>(R.id.imgbg)
        Glide.with(context).load(item).into(imgbg)
    }

}
