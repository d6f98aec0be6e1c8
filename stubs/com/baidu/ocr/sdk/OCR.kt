// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), which no registry serves: initAccessTokenWithAkSk asks host 3's
// oauth/2.0/token for a token with the key pair, through the app's own client, and reports the token or the refusal.
package com.baidu.ocr.sdk

import android.content.Context
import app.network.api.ServiceApiClient
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import retrofit2.HttpException
import kotlin.concurrent.thread

class OCR private constructor() {

    /** Reports on a worker thread: the token, the server's refusal (its HTTP status) or 283504 for any other failure (no connection, no token). */
    fun initAccessTokenWithAkSk(listener: OnResultListener<AccessToken>, context: Context?, ak: String?, sk: String?) {
        thread {
            val params = mapOf("grant_type" to "client_credentials", "client_id" to ak, "client_secret" to sk)
            try {
                val reply = runBlocking { ServiceApiClient(3).service.fetchAccessToken(params) }
                listener.onResult(AccessToken(JSONObject(Gson().toJson(reply)).getString("access_token")))
            } catch (e: HttpException) {
                listener.onError(OCRError(e.code(), e.response()?.errorBody()?.string()))
            } catch (e: Exception) {
                listener.onError(OCRError(283504, e.toString()))
            }
        }
    }

    companion object {
        private val instance = OCR()

        @JvmStatic
        fun getInstance(context: Context?): OCR = instance
    }
}
