/*
 * Shows a single message in a dialog: onCreateView inflates dialog_message, and onViewCreated
 * fills tvMessage from messageResId, or from statistics_in_progress when it is null, through a
 * small view cache that onDestroyView empties.
 */
package com.zalrevia.dksekrgf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dh.box.juneng.R

class MessageDialog : DialogFragment() {

    // String resource shown as the message; the default text is used when unset.
    var messageResId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // messageResId must be set before the view is created to take effect; the !! throws if the
        // layout has no tvMessage.
        findView<TextView>(R.id.tvMessage)!!.text = getString(messageResId ?: R.string.statistics_in_progress)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
    /**
     * Holds views of the current view hierarchy only; it is cleared in onDestroyView so that views
     * from a destroyed hierarchy are not returned.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Misses are not cached, so a lookup made before the view exists returns null and is tried
     * again on the next call. The unchecked cast means a wrong T fails only where the result is
     * used.
     */
    private fun <T : View> findView(id: Int): T? {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById(id)
            if (found != null) {
                viewCache[id] = found
            }
        }
        @Suppress("UNCHECKED_CAST")
        return found as T?
    }
}
