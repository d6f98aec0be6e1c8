package app.ui.base.widget.upload

import android.content.Context
import app.network.api.ServiceApiClient
import com.google.gson.Gson
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Gets the Baidu access token the recognition requests carry (the same job as OcrAuth.setup with type 1):
 * the account's key pair from the key service, then the oauth token; onSuccess gets the token.
 */
object ImageUploader {

    interface 回调 {
        fun onError(code: String?)
        fun onSuccess(url: String?)
    }

    fun uploadImage(context: Context, callback: Any?, type: Int, result: 回调) {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", object : AccountCallBack() {
            override fun baiduInfro(ak: String, sk: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val answer = withContext(Dispatchers.IO) {
                            ServiceApiClient(3).service.fetchAccessToken(
                                mapOf("grant_type" to "client_credentials", "client_id" to ak, "client_secret" to sk))
                        }
                        result.onSuccess(JSONObject(Gson().toJson(answer)).getString("access_token"))
                    } catch (e: Exception) {
                        result.onError(e.message)
                    }
                }
            }

            override fun error() = result.onError("no key")
        })
    }
}
