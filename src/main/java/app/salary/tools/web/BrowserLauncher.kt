/*
 * Starts one of two activity classes through an explicit Intent carrying "url" and "title" extras.
 * openTypedPage also adds an Int "type" extra, which is 0 unless the caller passes one.
 */
package app.salary.tools.web

import android.content.Context
import android.content.Intent
import com.zalrevia.dksekrgf.wkajsdksrg.KDSJKGRDDX
import com.zalrevia.dksekrgf.wkajsdksrg.KDSJKGRDDY

object BrowserLauncher {

    fun openWebPage(context: Context?, url: String?, title: String?) {
        val intent = Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            // Both !! uses throw NullPointerException for a null context before any activity
            // starts.
            setClass(context!!, KDSJKGRDDY::class.java)
        }
        context!!.startActivity(intent)
    }

    fun openTypedPage(
        context: Context,
        url: String?,
        title: String?,
        type: Int = 0
    ) {
        val intent = Intent(context, KDSJKGRDDX::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
        }
        context.startActivity(intent)
    }
}
