/*
 * Full-width popup that inflates a layout and lets the caller bind its views before the view
 * becomes the content. The height comes from the caller. Focus, outside touch and a transparent
 * background are set so that touches outside can close it.
 */
package app.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class LayoutPopup(context: Context, private val callback: ViewCallback, layoutResId: Int, height: Int)
    :PopupWindow(context) {
    val popupView: View
    interface ViewCallback {
        fun onViewCreated(view: View)
    }

	init {
		val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		popupView = inflater.inflate(layoutResId, null)
		// Called before setContentView, so the caller configures the freshly inflated view first.
		callback.onViewCreated(popupView)
		setContentView(popupView)
		width = ViewGroup.LayoutParams.MATCH_PARENT
		setHeight(height)
		isFocusable = true
		// A non-null background is what lets PopupWindow dismiss on outside touches, and
		// transparent keeps it invisible.
		setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		isOutsideTouchable = true
	}

}
