/*
 * Builds Retrofit services over OkHttp clients that add common request parameters, logging, a
 * body-buffering step and an optional host override. createService builds a new client through
 * createOkHttpClient. That method gathers the common params once, adds the interceptors in a fixed
 * order, and then lets each subclass finish the builder in configureClient.
 */
package app.network.api

import android.annotation.SuppressLint
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.common.util.AppUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import app.common.util.DeviceUtil
import app.common.util.CookieHolder

abstract class BaseApiClient {
    /**
     * Reads the whole response body into a string and returns a rebuilt response with the same
     * content type, so later steps can still read the body; a null body stays null.
     */
    @SuppressLint("BinaryOperationInTimber")
    val timingInterceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val startTime = System.nanoTime()
            val response = chain.proceed(chain.request())
            val endTime = System.nanoTime()

            val body = response.body
            val contentType = body?.let { body.contentType() }
            val bodyString = response.body?.string()

            // 构造新的Response，确保response body仍然可用
            return response.newBuilder()
                .body(
                    if (bodyString != null)
                        bodyString.toResponseBody(contentType)
                    else null
                )
                .build()

        }
    }

    /**
     * Subclasses may override this. The dots of the version name are dropped, so "1.2.3" gives
     * 123, and a name with other non-digit characters makes toInt throw NumberFormatException.
     */
    open fun buildCommonParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        val phoneBrand = DeviceUtil.getManufacturer().lowercase(Locale.getDefault())
        // Taken when the map is built, which is once per createOkHttpClient call.
        val timeStamp = System.currentTimeMillis()
        val version = AppUtil.getAppVersionName().replace(".", "").toInt()
        map["brand"] = phoneBrand
        map["reqtime"] = timeStamp
        map["reqAppSource"] = "jnhz"
        map["appver"] = version
        map["reqimei"] = ""
        map["channel"] = PreferenceStore.getString("cpt_chl") ?: ""

        return map
    }

    /**
     * Each call builds a fresh OkHttpClient and Retrofit. getBaseUrl maps only host types 1, 2 and
     * 3; any other value leaves its lateinit host unset, so it throws.
     */
    fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
            .client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getBaseUrl(hostType))
        return builder.build()
            .create(serviceClass)
    }

    fun createOkHttpClient(): OkHttpClient {
        val builder =
            OkHttpClient.Builder()
        val logging =
            HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // OkHttp runs application interceptors in the order they are added, so logging sees the
        // URL before hostOverride rewrites it.
        builder.addInterceptor(
           CommonParamsInterceptor(buildCommonParams())
        )
        builder.addInterceptor(logging)
        builder.addInterceptor(timingInterceptor)
        builder.connectTimeout(5L, TimeUnit.SECONDS)
            .readTimeout(5L, TimeUnit.SECONDS)

        builder.addInterceptor(hostOverride)
        // Runs last, so a subclass can add to or replace the settings above.
        configureClient(builder)
        return builder.build()
    }

    /**
     * 配置特定API客户端
     */
    abstract fun configureClient(builder: OkHttpClient.Builder)

    companion object {
        /** The app's channel, a setting of the app (the same value the common params send). */
        fun getChannel(context: android.content.Context): String = PreferenceStore.getString("cpt_chl") ?: ""

        /** Forgets the session the clients keep: the cookies of the shared jar. */
        fun clear() = CookieHolder.cookieJar.clear()
    }
}
