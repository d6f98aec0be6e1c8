/*
 * applyType switches between the two styles, and the constructor applies style 1. A blink is an
 * endless alpha fade from 1 to 0 and back, 500 ms each way.
 */
package com.flashtext.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView

/**
 * LED banner text: style 1 scrolls the text across the screen, style 2 makes it blink.
 */
class FlashTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var type = 1
        private set

    init {
        setSingleLine()
        // -1 repeats the marquee without end.
        marqueeRepeatLimit = -1
        applyType(type)
    }

    fun applyType(type: Int) {
        this.type = type
        // Stops any running blink first, so switching to style 1 doesn't keep blinking.
        clearAnimation()
        if (type == 2) {
            ellipsize = null
            val blink = AlphaAnimation(1f, 0f)
            blink.duration = 500
            blink.repeatMode = Animation.REVERSE
            blink.repeatCount = Animation.INFINITE
            startAnimation(blink)
        } else {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // A marquee only scrolls while the view is selected.
            isSelected = true
        }
    }
}
