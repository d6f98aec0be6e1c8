package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import com.app.feature.photo.edit.ComicCameraActivity

import android.widget.ImageView
import androidx.camera.core.ImageCapture

import com.dh.box.juneng.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A delegate that updates the flash icon every time the value is assigned.
 */
class FlashLightObserver(
    initialValue: Int,
    private val activity: ComicCameraActivity
) : ObservableProperty<Int>(initialValue) {
    /**
     * It runs on every assignment, even when the value has not changed. FLASH_MODE_ON picks one icon and
     * any other value picks the other.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        activity.findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) 2131492886 else 2131492887
        )
    }
}
