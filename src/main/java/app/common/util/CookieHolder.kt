/*
 * Holds one shared cookie jar that caches cookies in memory and persists them in shared
 * preferences.
 */
package app.common.util

import com.adoapef.dkamdamsg.MainApplication
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

object CookieHolder {
    /**
     * Created on the object's first use, which needs MainApplication.context ready by then.
     */
    private val persistor: SharedPrefsCookiePersistor = SharedPrefsCookiePersistor(MainApplication.context)
    val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
