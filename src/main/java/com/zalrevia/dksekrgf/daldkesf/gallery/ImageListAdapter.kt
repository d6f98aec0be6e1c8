/*
 * Binds each photo item to a grid cell, loading its image from the item's path with Glide and
 * showing its name, format and file size.
 */
package com.zalrevia.dksekrgf.daldkesf.gallery

import android.content.Context
import android.widget.ImageView
import com.pelnovia.bean.PhotoItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R
import java.io.File
import utils.common.file.FileSizeFormatter

class ImageListAdapter constructor(context:Context):
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.image_gradview_item){

    /**
     * Runs each time a cell is bound, so a recycled view has its image and all three texts
     * overwritten for the new item.
     */
    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        val picture = holder.getView<ImageView>(R.id.gg_image)
        Glide.with(context)
            .load(item.path)
            .into(picture)
        holder.setText(R.id.title, item.name)
        holder.setText(R.id.format, item.format)
        // The size comes from a File built on the same path Glide loads, formatted at bind time.
        holder.setText(R.id.size, FileSizeFormatter.formatSize(File(item.path)))
    }
}
