package core.ext.view

import android.view.View

/**
 * Fills the view with [color]; the colour swatches of the dialogs use it.
 */
fun View.fillColor(color: Int) {
    // Replaces any non-colour background drawable, losing shapes or ripples.
    setBackgroundColor(color)
}
