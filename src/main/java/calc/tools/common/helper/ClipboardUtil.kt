package calc.tools.common.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.adoapef.dkamdamsg.MainApplication

object ClipboardUtil {

    /** Puts [text] on the system clipboard. */
    fun copy(text: String) {
        // Throws NullPointerException if called before MainApplication.onCreate has set the
        // context holder.
        val clipboard = MainApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("result", text))
    }
}
