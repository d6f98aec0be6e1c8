/*
 * Shows or hides the grid overlay on each call. The grid icon's selected flag is the only record
 * of whether the grid is showing.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

import android.view.View
import android.widget.ImageView

import com.dh.box.juneng.R
import com.app.ui.dialog.GridOverlayView

class GridToggleAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        // Selected means the grid is showing now, so this branch hides it and sets the other icon.
        if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492885)
            activity.findViewById<GridOverlayView>(R.id.gridview).visibility = View.GONE
        } else {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492884)
            activity.findViewById<GridOverlayView>(R.id.gridview).visibility = View.VISIBLE
        }
        // The flag flips only after the views change, so the check above sees the state from
        // before this call.
        activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
    }
}
