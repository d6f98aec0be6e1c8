package com.app.currency

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The keypad's erase key: a tap erases one character.
 */
class EraseView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Replaces any earlier click listener, so only the listener set last runs.
     */
    fun setOnEraseListener(listener: () -> Unit) = setOnClickListener { listener() }
}
