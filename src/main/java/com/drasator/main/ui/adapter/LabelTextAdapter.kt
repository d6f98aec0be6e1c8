/*
 * Lists FileEntity items in item_file_label rows, with each row's txt view showing the entity's
 * localPath as its label.
 */
package com.drasator.main.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.box.juneng.R
import app.data.file.FileEntity

class LabelTextAdapter(mcontext: Context) :
    BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_file_label) {

    override fun convert(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(R.id.txt, item.localPath)

    }

}
