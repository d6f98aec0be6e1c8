/*
 * Loads the Baidu OCR key pair from PreferenceStore, or fetches it through KeyInfro and caches it
 * when either value is missing. It then either exchanges the pair for an access token over HTTP or
 * initializes the OCR SDK with it. setup stores the context and both callbacks in shared fields
 * that fetchAccount and initOcr read later, so each call replaces the listeners of any earlier
 * pending call. Results come back only through these callbacks, never as return values.
 */
package app.feature.core.ocr.baidu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.google.gson.Gson
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import app.privacy.settings.AgreementSettings
import app.network.api.ServiceApiClient as ApiClient

@SuppressLint("StaticFieldLeak")
object OcrAuth {


    /**
     * Cached key pair, filled from preferences or from the account fetch, and read by both initOcr
     * branches.
     */
    private var ak: String? = null
    private var secretKey: String? = null
    /**
     * Kept across the asynchronous calls so that the SDK initialization and the toasts can use it.
     */
    private var context: Context? = null
    private var boolCallback: BoolCallback? = null
    private var stringCallback: StringCallback? = null

    /**
     * 读取已保存的百度 AK/SK，缺失时先从账号服务获取，然后初始化 OCR。
     *
     * @param requestType 为 1 时通过接口换取 access_token，否则初始化 OCR SDK
     */
    fun setup(activity: Context?, callback: BoolCallback?, requestType: Int, stringCallback: StringCallback?) {
        context = activity
        boolCallback = callback
        this.stringCallback = stringCallback

         ak= PreferenceStore.getString("baidu_ak")
         secretKey= PreferenceStore.getString("baidu_sk")
        // Both values must be non-empty. If either one is null or empty, the whole pair is fetched
        // again and both values are overwritten.
        if (ak.isNullOrEmpty() || secretKey.isNullOrEmpty()) {
            fetchAccount(requestType)
        } else {
            initOcr(requestType)
        }
    }

    private fun fetchAccount(requestType: Int) {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", object :
            AccountCallBack() {

            // The values are written to memory and to preferences before initOcr runs, so the next
            // setup finds them and skips the fetch.
            override fun baiduInfro(ak: String, secretKey: String) {
                OcrAuth.ak = ak
                OcrAuth.secretKey = secretKey
                PreferenceStore.putString("baidu_ak", ak)
                PreferenceStore.putString("baidu_sk", secretKey)
                initOcr(requestType)
            }

            // boolCallback gets false here for both request types, although the token-exchange
            // path never calls it on success.
            override fun error() {
                boolCallback?.onResult(false)
                // A failed account fetch reports through onError.
                stringCallback?.onError("账号获取失败")
            }
        })
    }

    private fun showToast(context: Context?, message: String) {
        // Shown on the main thread, so the caller's thread goes on to report the error.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initOcr(requestType: Int) {
        if (requestType == 1) {
            // Callbacks in this branch run on an IO worker thread, so any UI work inside them has
            // to switch threads.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val params: MutableMap<String, Any> = HashMap()
                    //用 AK、SK 换取 access_token 的请求参数
                    params["grant_type"] = "client_credentials";
                    params["client_id"] = ak!!;
                    params["client_secret"] = secretKey!!
                    val apiService = ApiClient(3).service
                    val result = apiService.fetchAccessToken(params)
                    // The response is serialized back to JSON so the token can be read by key.
                    // getString throws when access_token is absent, and the catch reports the
                    // exception text. The empty-token branch therefore covers only a token that is
                    // present but empty.
                    val resultString = Gson().toJson(result)
                    val json = JSONObject(resultString)
                    val token = json.getString("access_token")
                    stringCallback?.let {
                        if (token.isNotEmpty()) {
                            it.onSuccess(token)
                        } else {
                            it.onError(resultString)
                        }
                    }
                } catch (e: Exception) {
                    stringCallback?.onError(e.toString())
                }
            }
        } else {
            // 调用接口初始化本地模块
            OCR.getInstance(context).initAccessTokenWithAkSk(
                object : OnResultListener<AccessToken> {
                    override fun onResult(result: AccessToken) {
                        Log.e("AK，SK方式获取token成功", "信息")
                        // Called with true on success and with false on failure.
                        AgreementSettings.clearAgreementStatus(true)

                        boolCallback?.onResult(true)
                        stringCallback?.onSuccess(result.accessToken)
                    }

                    override fun onError(error: OCRError) {
                        error.printStackTrace()
                        Log.e("AK，SK方式获取token失败", error.message.toString())
                        // Only these two codes add a toast, and any other code goes straight to
                        // the failure callbacks.
                        when (error.errorCode) {
                            283504 -> {
                                showToast(context, "请检查网络是否连接!")
                            }
                            283602 -> {
                                showToast(context, "请确保不要改变设备的本地时间!")
                            }
                        }
                        AgreementSettings.clearAgreementStatus(false)
                        boolCallback?.onResult(false)
                        // Init failure reports through onError.
                        stringCallback?.onError(error.message.toString())

                    }
                }, context, ak, secretKey
            )
        }

    }

    interface BoolCallback {
        /**
         * Declared nullable, but this object only ever passes true or false.
         */
        fun onResult(isSuccess: Boolean?)
    }

    interface StringCallback {
        fun onSuccess(info: String)
        /**
         * Receives message text rather than a numeric code: a fixed string, the raw response JSON,
         * an exception string or the SDK error message.
         */
        fun onError(errorCode: String)

    }
}
