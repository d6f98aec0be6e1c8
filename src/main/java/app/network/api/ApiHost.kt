@file:JvmName("ApiHost")

package app.network.api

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
