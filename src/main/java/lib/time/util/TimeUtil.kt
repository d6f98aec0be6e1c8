package lib.time.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Default locale and time zone, new formatter per call.
 */
object TimeUtil {

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun formatTime(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
}
