package app.common.util

import android.os.Build
import android.provider.Settings
import com.adoapef.dkamdamsg.MainApplication

object DeviceUtil {
    /** The device maker, e.g. "Xiaomi". */
    fun getManufacturer(): String = Build.MANUFACTURER

    /** This device's Android id. */
    fun getDeviceId(): String =
        Settings.Secure.getString(MainApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
