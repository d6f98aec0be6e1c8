/*
 * Declares the app's Retrofit endpoints as suspend functions, so callers await each response
 * inside a coroutine. Relative paths are joined to the client's base URL, and most of the app's
 * own endpoints return the ApiResponse wrapper. Absolute URLs bypass that base URL and return the
 * remote service's own result types. Each of those absolute-URL calls takes an access_token query
 * parameter that the caller must supply. @JvmSuppressWildcards keeps the Kotlin map and list
 * generics exact, so Retrofit can choose converters for them.
 */
package app.network.api

import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.ChannelConfig
import com.pelnovia.bean.ConfigEntry
import com.pelnovia.bean.AppProtocolInfo as ConfigItem
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.FeedbackRequest
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.SupScanBean
import com.pelnovia.bean.TranslationResponse
import com.pelnovia.bean.finance.RateResponse
import com.raldera.msfnmsg.ApiResponse

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 网络请求接口
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Sends no body; the converter parses the wrapped list of config items.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ConfigItem>>


    /**
     * Each map entry becomes a query parameter on the POST URL; the Any return leaves the result's
     * shape to the converter and the caller.
     */
    @POST("oauth/2.0/token")
    suspend fun fetchAccessToken(@QueryMap map: Map<String, Any?>): Any


    /**
     * 图片翻译
     */
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    @Multipart
    suspend fun translateImage(
        @Query("access_token") accessToken: String?,
        @PartMap requestBodyMap: HashMap<String?, RequestBody?>,
        @Part recordPart: MultipartBody.Part?
    ): ApiResponse<TranslationResponse>

    /**
     *  动物识别
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/animal")
    suspend fun recognizeAnimal(
        @Query("access_token") accessToken: String?,
        @FieldMap map: Map<String, String?>?
    ): AnimalResult

    /**
     *  食物识别
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient")
    suspend fun recognizeIngredient(
        @Query("access_token") accessToken: String?,
        @FieldMap map: Map<String, String?>?
    ): IdentifyResult

    /**
     *  通用文字识别
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic")
    suspend fun recognizeGeneral(
        @Query("access_token") accessToken: String?,
        @FieldMap map: Map<String, String?>?
    ): SupScanBean


    /**
     * 汇率
     */
    @FormUrlEncoded
    @POST("exchange/single")
    suspend fun exchangeSingle(@FieldMap map: Map<String, Any?>?): RateResponse

    /**
     * Serializes the ChannelConfig as the request body through the configured converter.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(@Body config: ChannelConfig): ApiResponse<ConfigEntry>

    /**
     * Unlike the form-encoded recognition calls, the text goes in a serialized body map, while the
     * token and charset travel as query parameters.
     */
    @POST("https://aip.baidubce.com/rpc/2.0/nlp/v1/ecnet")
    suspend fun analyzeText(
        @Query("access_token") accessToken: String?,
        @Query("charset") charset: String?,
        @Body body: Map<String, String?>?
    ): CorrectResult

    /**
     * Posts a FeedbackRequest body; the ApiResponse wraps a String payload.
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun submitFeedback(@Body request: FeedbackRequest): ApiResponse<String>
}
