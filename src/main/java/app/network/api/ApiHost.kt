@file:JvmName("ApiHost")

package app.network.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

fun getBaseUrl(hostType: Int): String {
    // 未知的hostType不会赋值，访问host时抛出异常
    lateinit var host: String
    when (hostType) {
        1 -> host = "https://app-api.service.example/"
        2 -> host = "https://api.jisuapi.com/"
        3 -> host = "https://aip.baidubce.com/"
    }
    return host
}

/**
 * The setting "api_host_override" (a URL such as "http://127.0.0.1:8080/") sends every request, on a
 * base URL or an absolute one, to that host instead; empty or unset, the real hosts are used.
 */
val hostOverride = Interceptor { chain ->
    val request = chain.request()
    val to = PreferenceStore.getString("api_host_override")?.toHttpUrlOrNull()
        ?: return@Interceptor chain.proceed(request)
    val url = request.url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
    chain.proceed(request.newBuilder().url(url).build())
}
