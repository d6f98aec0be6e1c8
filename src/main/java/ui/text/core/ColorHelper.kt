package ui.text.core

import android.view.View
import android.widget.TextView
import core.ext.view.fillColor

/**
 * fillColor sets the background, not the text, replacing any background drawable.
 */
object ColorHelper {

    /** Colours the text of [view]. */
    fun applyColor(view: TextView, color: Int) {
        view.setTextColor(color)
    }

    /** Fills [view] with [color], as the colour swatches show it. */
    fun fillColor(view: View, color: Int) = view.fillColor(color)
}
