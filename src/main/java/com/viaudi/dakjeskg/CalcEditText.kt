package com.viaudi.dakjeskg

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The calculator's display. The keypad fills it, so focusing it does not open the soft keyboard.
 */
class CalcEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        // Focus and the cursor stay; only the soft keyboard is held back.
        showSoftInputOnFocus = false
    }
}
