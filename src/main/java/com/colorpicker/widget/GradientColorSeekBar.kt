/*
 * Progress 0..360 is the hue in degrees, at full saturation and brightness. The track is painted
 * with the same hues, and every progress change is turned into a colour and reported to the one
 * listener that was set.
 */
package com.colorpicker.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar over the colour wheel's hues; moving it reports the hue as six hex digits ("ff0000").
 */
class GradientColorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    interface OnColorChangeListener {
        fun onColorChanged(seekBar: View, color: String)
    }

    private var listener: OnColorChangeListener? = null

    init {
        max = 360
        progressDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            IntArray(7) { hueColor(it * 60) }
        )
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Masking drops the alpha byte: progress 120 gives 0xff00ff00, reported as
                // "00ff00". fromUser isn't checked, so progress set in code is reported too.
                listener?.onColorChanged(this@GradientColorSeekBar, String.format("%06x", hueColor(progress) and 0xffffff))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    private fun hueColor(hue: Int) = Color.HSVToColor(floatArrayOf(hue % 360f, 1f, 1f))
}
