/*
 * dp and sp are turned into pixels through the context's display metrics and truncated by toInt,
 * so 3 dp at density 1.5 gives 4.5 and then 4. getScreenWidth reads the system metrics and needs
 * no context, and dipToPx is the same as dp2px.
 */
package lib.ui.util.screen.display

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Screen size and dp/sp to pixel conversions.
 */
object DisplayUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dipToPx(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun sp2px(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
