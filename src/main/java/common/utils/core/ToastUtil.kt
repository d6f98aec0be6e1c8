/*
 * Shows short toasts on the application context, so callers need no activity; showToast makes the
 * same call.
 */
package common.utils.core

import android.widget.Toast
import com.adoapef.dkamdamsg.MainApplication

object ToastUtil {

    fun show(message: String?) {
        Toast.makeText(MainApplication.context, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String?) = show(message)
}
