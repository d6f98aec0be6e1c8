// Stand-in for Umeng analytics (MobclickAgent), which can't be had here: events go to the app's log
// instead of Umeng's servers.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    /** What the app asked for; nothing here reports crashes. */
    var catchUncaughtExceptions = false
        private set

    @JvmStatic
    fun setCatchUncaughtExceptions(enable: Boolean) {
        catchUncaughtExceptions = enable
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", "${context.packageName} event $eventId")
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) {
        Log.i("MobclickAgent", "${context.packageName} event $eventId $label")
    }
}
