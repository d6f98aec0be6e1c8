/*
 * Passes a feedback request straight to the API repository and returns its ApiResponse unchanged,
 * with no caching or retries.
 */
package core.data.repository

import com.pelnovia.bean.FeedbackRequest
import com.pelnovia.bean.response.ApiResponse
import app.data.api.repository.ApiRepository

class FeedbackRepository(val feedbackRemoteDataSource: ApiRepository) {

    suspend fun feedback(feedbackRequest: FeedbackRequest): ApiResponse<String> {
        return feedbackRemoteDataSource.feedback(feedbackRequest)
    }
}
