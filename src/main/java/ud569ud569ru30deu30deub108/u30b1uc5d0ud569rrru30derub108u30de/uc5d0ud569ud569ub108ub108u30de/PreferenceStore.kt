/*
 * Every call reopens the "app_store" preferences through the prefs getter, so all reads and writes
 * share one file. put picks the typed setter by the value's runtime type and saves with apply.
 */
package ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de

import android.content.Context
import android.content.SharedPreferences
import com.adoapef.dkamdamsg.MainApplication

/**
 * The app's key-value store, kept in one SharedPreferences file.
 */
object PreferenceStore {

    private val prefs: SharedPreferences
        get() = MainApplication.context.getSharedPreferences("app_store", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // A null value removes the key. Types without a case, such as Double, are stored as their
        // toString and can be read back only through getString. A key must be read with the getter
        // of the type it was written with: put("n", 5L) followed by getInt("n") throws
        // ClassCastException.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun get(key: String): String? = getString(key)

    fun get(key: String, default: Int): Int = getInt(key, default)

    fun getInstance() = this
}
