/*
 * Switches the photo screen between batch selection and select-all, depending on the right-hand
 * button's label. The first tap swaps the normal view for a multi-select list built from the
 * photo's paths and relabels that same button. Later taps select every item instead. The action
 * writes selectedCount, selectedPaths and photoItems on the activity, and the item listener keeps
 * the count in step with each toggle.
 */
package com.app.module.ui

import android.view.View
import com.pelnovia.bean.PhotoItem
import com.dh.box.juneng.R
import kotlinx.android.synthetic.main.activity_photo_document.*

class BatchModeAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {
        // Entering batch mode relabels this button below, so later taps fall to the select-all
        // branch.
        if (activity.tv_right.text.toString().trim() == "批量") {
            activity.ry_photo_choose.visibility = View.VISIBLE
            activity.rly_photo.visibility = View.GONE
            activity.tv_left.text = "取消"
            activity.tv_left.visibility = View.VISIBLE
            activity.iv_back.visibility = View.GONE
            activity.tv_title.text = "已选择0项"
            activity.tv_right.text = "全选"
            activity.ly_buttom.visibility = View.GONE
            activity.tv_delete.visibility = View.VISIBLE

            activity.ry_photo_choose.adapter = activity.multiSelectAdapter

            // Counters restart at zero on each entry so the title matches the freshly unselected
            // items.
            activity.selectedCount = 0
            activity.selectedPaths = ArrayList()

            // Each entry into batch mode lists the pages afresh, so entering twice doesn't repeat them.
            activity.photoItems.clear()
            val paths = activity.photo!!.paths
            if (paths != null) {
                for (i in paths.indices) {
                    val photoItem = PhotoItem()
                    photoItem.path = paths[i]
                    photoItem.isChoose = false
                    photoItem.isShowChoose = false
                    activity.photoItems.add(photoItem)
                }
            }
            activity.multiSelectAdapter.setNewData(activity.photoItems)

            activity.multiSelectAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_selected) {
                    //选中取消图片
                    activity.multiSelectAdapter.toggleItem(position)
                    // toggleItem runs first, so isChoose already holds the new state: a page just
                    // selected raises the count by one, and a deselected one lowers it.
                    if (activity.photoItems.get(position).isChoose) {
                        activity.selectedCount = activity.selectedCount + 1
                    } else {
                        activity.selectedCount = activity.selectedCount - 1
                    }
                    activity.tv_title.text = "已选择图片" + activity.selectedCount + "张"
                }
            }

        } else {
            //全选
            activity.selectedCount = activity.photoItems.size
            // The count is set to the full list size, so a later single toggle adjusts from that
            // total.
            activity.tv_title.text = "已选择" + activity.selectedCount + "项"
            activity.multiSelectAdapter.selectAll(true)
        }
    }

}
