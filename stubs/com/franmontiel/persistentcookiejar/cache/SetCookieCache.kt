// Stand-in for franmontiel PersistentCookieJar's SetCookieCache: the cookies held in memory, a newer
// cookie replacing the one with the same name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    val cookies = mutableListOf<Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) {
            // Unlike the library, the secure and host-only flags don't tell cookies apart here.
            cookies.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            cookies.add(cookie)
        }
    }
}
