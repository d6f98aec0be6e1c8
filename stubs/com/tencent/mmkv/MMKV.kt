// Stand-in for Tencent MMKV, whose native library doesn't load here: each store is a SharedPreferences file of the app.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.adoapef.dkamdamsg.MainApplication

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    companion object {
        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV =
            MMKV(MainApplication.context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }
}
