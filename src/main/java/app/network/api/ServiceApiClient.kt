/*
 * Client whose service keeps cookies in the shared jar, which BaseApiClient.clear empties.
 */
package app.network.api

import okhttp3.OkHttpClient
import app.common.util.CookieHolder

class ServiceApiClient(hostType: Int) : BaseApiClient() {
    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieHolder.cookieJar)
    }

    /**
     * Created on first access, then reused by this instance.
     */
    val service: ApiService by lazy {
        createService(ApiService::class.java, hostType)
    }
}
