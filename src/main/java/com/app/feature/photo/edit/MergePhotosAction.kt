/*
 * Rebuilds the crop list as a fresh copy of the market paths when they exist, or otherwise of the
 * selected photo paths. It then loads that list into the preview adapter and restores the original
 * layout.
 */
package com.app.feature.photo.edit

class MergePhotosAction(private val activity: PhotoEditActivity) : () -> Unit {

    override fun invoke() {
        //-------------取市场图片或选中图片-------------
        if (activity.marketPhotos != null) {
            val temp: MutableList<String> = ArrayList() //创建一个临时列表
            temp.addAll(activity.marketPhotos!!.paths!!)  //添加全部市场图片
            activity.cropPhotos!!.paths = temp
        } else {
            val temp: MutableList<String> = ArrayList() //创建一个临时列表
            temp.addAll(activity.photos!!.paths!!)  //添加全部新选中的图片
            activity.cropPhotos!!.paths = temp
        }
        activity.previewAdapter.setNewInstance(activity.cropPhotos!!.paths)
        activity.showOriginalLayout()
    }
}
