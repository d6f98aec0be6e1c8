/*
 * Sets a banner's text, style, size and color through the settings dialog and a color dialog
 * opened from it, then checks that the banner took every choice. The color dialog is confirmed
 * before the settings dialog is submitted.
 */
package com.app.home

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import com.colorpicker.widget.GradientColorSeekBar
import com.dh.box.juneng.R
import com.flashtext.widget.FlashTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FlashTextActivityTest {

    @Test
    fun dialogChoicesReachTheBanner() {
        val activity = Robolectric.buildActivity(FlashTextActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_sett).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_title).setText("今日营业")
        dialog.findViewById<RadioButton>(R.id.rb_inquiry).isChecked = true
        dialog.findViewById<SeekBar>(R.id.seekbar).progress = 60

        dialog.findViewById<View>(R.id.btn_color).performClick()
        // The color picker is a second dialog and now the latest one. The settings dialog stays
        // reachable through dialog.
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<GradientColorSeekBar>(R.id.gradient_seekbar).progress = 120
        picker.findViewById<SeekBar>(R.id.seekbar_alpah).progress = 255
        picker.findViewById<View>(R.id.ok_btn).performClick()
        dialog.findViewById<View>(R.id.btn_submit).performClick()

        val banner = activity.findViewById<FlashTextView>(R.id.flash_tv)
        assertEquals("今日营业", banner.text.toString())
        // A gradient position of 120 with alpha 255 must give opaque green, 0xff00ff00.
        assertEquals(Color.parseColor("#ff00ff00"), banner.currentTextColor)
        // Size progress 60 is taken as sp, so the pixel size is 60 times scaledDensity.
        assertEquals(60f * activity.resources.displayMetrics.scaledDensity, banner.textSize, 0.01f)
        // The rb_inquiry choice shows up as banner type 2.
        assertEquals(2, banner.type)
    }
}
