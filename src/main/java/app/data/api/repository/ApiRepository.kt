/*
 * Wraps the remote animal recognition, text analysis, ingredient recognition and feedback calls,
 * and returns each result as an ApiResponse. Every method builds a new ApiClient(1) service on
 * each call. The recognition methods pass the access token and form map straight through, each
 * inside safeApiCall. Feedback goes through the public feedback method, which wraps the private
 * requestFeedback.
 */
package app.data.api.repository

import com.pelnovia.bean.AnimalResult
import com.pelnovia.bean.CorrectResult
import com.pelnovia.bean.FeedbackRequest
import com.pelnovia.bean.IdentifyResult
import com.pelnovia.bean.response.ApiResponse
import app.network.api.ServiceApiClient as ApiClient
import core.util.network.safeApiCall

import java.io.IOException
import java.util.HashMap

/**
 * API数据仓库类 负责数据获取 采用Repository模式，统一数据来源管理
 */
class ApiRepository {

    /**
     * 
     * requestFeedback 方法<br/>反馈请求
     */
    private  suspend fun requestFeedback(request: FeedbackRequest): ApiResponse<String> {
        val api = ApiClient(1).service

        val response=  api.submitFeedback(request)
        // Only code 200 counts as success; any other code yields an Error whose message is the
        // fixed text followed by the server message.
        return   if(response.code==200){
            ApiResponse.Success(data = response.data)
        }else{
            ApiResponse.Error(IOException("Failed to get feedback"+ response.message))
        }
    }

    /**
     * 
     * animalIdenty 方法<br/>识别动物
     */
    suspend fun animalIdenty(accessToken: String,map: HashMap<String,String>)
    : ApiResponse<AnimalResult>{
        val api = ApiClient(1).service
        // The raw service result is wrapped as Success inside the safeApiCall block.
        return safeApiCall { ApiResponse.Success(api.recognizeAnimal(accessToken,map)) }
    }


    /**
     * 
     * ecnetIdenty 方法<br/>文本分析
     */
    suspend fun ecnetIdenty(accessToken: String,map: HashMap<String,String>)
    :ApiResponse<CorrectResult>{
        val api = ApiClient(1).service
        // Unlike the other recognition calls, this one passes the fixed string "UTF-8" between the
        // token and the map.
        return safeApiCall { ApiResponse.Success(api.analyzeText(accessToken,"UTF-8",map)) }
    }


    /**
     * 
     * ingredientIdenty 方法<br/>食材识别
     */
    suspend  fun ingredientIdenty(accessToken: String,map: HashMap<String,String>)
    : ApiResponse<IdentifyResult> {
        val api = ApiClient(1).service
        return safeApiCall { ApiResponse.Success(api.recognizeIngredient(accessToken,map)) }

    }




    /**
     * 
     * feedback 方法<br/>反馈数据接口
     */
    suspend fun feedback(request: FeedbackRequest): ApiResponse<String>{
        // A failed request comes back as an Error, as with the recognition calls.
        return safeApiCall { requestFeedback(request) }
    }


}
