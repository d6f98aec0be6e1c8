package common.utils.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new SimpleDateFormat per call, since one instance can't be shared across threads.
 */
object TimeUtils {
    /** The date in the given SimpleDateFormat pattern, e.g. "MM.dd HH:mm:ss". */
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The time as a 14-digit stamp, yyyyMMddHHmmss. */
    fun formatTime(millis: Long): String = formatDate(Date(millis), "yyyyMMddHHmmss")
}

/**
 * Same as TimeUtils.formatTime, in the device's time zone.
 */
fun Long.toYmdHms14(): String = TimeUtils.formatTime(this)
