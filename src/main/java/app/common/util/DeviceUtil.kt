package app.common.util

import android.os.Build

object DeviceUtil {
    /** The device maker, e.g. "Xiaomi". */
    fun getManufacturer(): String = Build.MANUFACTURER
}
