package common.utils.core

import com.adoapef.dkamdamsg.MainApplication
import com.umeng.analytics.MobclickAgent

/** Analytics events of the app's screens. */
object NullCheckUtils {
    /**
     * The application context lets this work without an activity.
     */
    fun trackEvent(eventId: String, label: String) = MobclickAgent.onEvent(MainApplication.context, eventId, label)
}
