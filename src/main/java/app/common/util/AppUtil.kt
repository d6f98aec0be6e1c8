package app.common.util

import com.adoapef.dkamdamsg.MainApplication

object AppUtil {
    /** The app's versionName, as the manifest gives it ("1.0.0"). */
    fun getAppVersionName(): String {
        val context = MainApplication.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
