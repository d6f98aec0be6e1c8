/*
 * submitFeedback runs the repository call in viewModelScope, so the call stops when the model is
 * cleared. Each submission puts one message into feedbackResult, which the screen observes through
 * getFeedbackResult.
 */
package com.brarolin.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnovia.bean.FeedbackRequest
import com.pelnovia.bean.response.ApiResponse
import core.data.repository.FeedbackRepository
import kotlinx.coroutines.launch

/**
 * Sends a feedback and hands on what to tell the user: the server's answer, or why it failed.
 */
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : ViewModel() {

    private val feedbackResult = MutableLiveData<String>()

    fun getFeedbackResult(): LiveData<String> = feedbackResult

    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            // The when covers both ApiResponse cases, so it needs no else; a success without data
            // shows the stock 提交成功, and an error shows its exception's message after 提交失败：.
            feedbackResult.value = when (val result = feedbackRepository.feedback(request)) {
                is ApiResponse.Success -> result.data ?: "提交成功"
                is ApiResponse.Error -> "提交失败：" + result.exception.message
            }
        }
    }
}
