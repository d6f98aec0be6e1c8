/*
 * Wraps suspend network calls so that thrown exceptions become ApiResponse.Error values, and
 * reports whether the device has a usable network, reading NetworkCapabilities transports from API
 * 23 on and the older activeNetworkInfo type before that.
 */
package core.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.adoapef.dkamdamsg.MainApplication
import com.pelnovia.bean.response.ApiResponse

// Runs the call and turns any thrown exception into an error response
suspend fun <T> safeApiCall(apiCall: suspend () -> ApiResponse<out T>): ApiResponse<out T> {
    try {
        return apiCall()
    } catch (e: Exception) {
        return ApiResponse.Error(e)
    }
}

fun isNetworkAvailable(): Boolean {
    val connectivityManager = MainApplication.getContextHolder().getContextProvider()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A null manager or no active network leaves capabilities null, so every transport check
        // below is false and the result is false.
        val capabilities =
            connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
    } else {
        val activeNetwork = connectivityManager?.activeNetworkInfo
        // Before API 23, only Wi-Fi and mobile count as connected, because ethernet is not checked
        // on this path.
        return activeNetwork?.type == ConnectivityManager.TYPE_WIFI ||
                activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
    }
}
