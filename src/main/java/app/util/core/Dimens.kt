package app.util.core

import android.content.res.Resources

/** Converts dp to whole pixels on this screen. */
fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
