/*
 * setupWasteView passes the container to AdManager.bindAd. setTorch switches the torch of the
 * first listed camera id, and any failure, such as having no camera or a camera in use, is caught
 * and ignored.
 */
package common.util.core

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.widget.RelativeLayout

/**
 * Torch control through the first camera, and the flashlight screen's ad area.
 */
object FlashHelper {

    fun setupWasteView(activity: Activity, container: RelativeLayout) {
        AdManager.bindAd(activity, container)
    }

    fun setTorch(activity: Activity, on: Boolean) {
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            manager.setTorchMode(manager.cameraIdList[0], on)
        } catch (e: Exception) {
        }
    }
}
