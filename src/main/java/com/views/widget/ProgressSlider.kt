package com.views.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The camera screen's slider: a SeekBar whose progress the screen reads and whose range it sets.
 */
class ProgressSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs)
