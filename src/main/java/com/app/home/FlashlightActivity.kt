/*
 * Runs a flashlight screen in which tapping the lamp image switches the torch of the first listed
 * camera through CameraManager, and each tap asks for the opposite of the state last set. A
 * successful switch also swaps the lamp drawable and shows or hides the sun image to match. Setup
 * hands the activity and the waste layout to FlashHelper and calls setTorch with false. initData
 * fills the frame container, and PreferenceStore flags are written once on setup and again on
 * every pause.
 */
package com.app.home

import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.util.core.FlashHelper
import common.ext.core.fillContainer
import common.ext.core.runOnAttached

class FlashlightActivity : BaseActivity() {
    /**
     * Starts false and flips only after setTorchMode returns without throwing, so it follows the
     * last torch request that succeeded.
     */
    var flashOn: Boolean = false

    override fun onPause() {
        super.onPause()
        // Writes "isFirst" as true each time the screen pauses, including when it is left for
        // good.
        PreferenceStore.put("isFirst", true)
    }

    override fun initData() {
        this.fillContainer(
            findViewById<FrameLayout>(R.id.fl_container)
        )
    }

    override fun initFlashlight(savedInstanceState: Bundle?) {
        PreferenceStore.put("isFirst1", true)
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        // Takes the first id the system lists; with no cameras the index throws before the click
        // handler is attached.
        val cameraId = cameraManager.getCameraIdList()[0]

        FlashHelper.setupWasteView(
            this,
            findViewById<RelativeLayout>(R.id.rl_waste)
        )
        FlashHelper.setTorch(this, false)

        val ivFlashLightBg = findViewById<ImageView>(R.id.iv_flash_light_bg)
        ViewClickHelper.setOnClickAction(ivFlashLightBg, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached {
                    // setTorchMode throws CameraAccessException or IllegalArgumentException when
                    // the camera is busy or has no flash; the lamp and flashOn then stay as they are.
                    try {
                        // Asks for the opposite of flashOn: with flashOn false this requests true,
                        // turning the torch on.
                        cameraManager.setTorchMode(cameraId, !flashOn)
                    } catch (e: Exception) {
                        return@runOnAttached
                    }
                    // Flipped only after a successful call, so a failed tap leaves both the state
                    // and the images untouched.
                    flashOn = !flashOn
                    // drawable resource ids for the lit and unlit lamp
                    if (flashOn) {
                        findViewById<ImageView>(R.id.iv_sun).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.iv_flash_light_bg).setImageResource(2131492942)
                    } else {
                        findViewById<ImageView>(R.id.iv_sun).setVisibility(View.GONE)
                        findViewById<ImageView>(R.id.iv_flash_light_bg).setImageResource(2131492941)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { v -> onBackClick(v) })
    }

    fun onBackClick(view: View?) {
        finish()
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return 2131427362
    }
}
