package com.pelnovia.bean.response

/**
 * The outcome of one request as the repositories hand it on: the data, or the exception that
 * stopped it.
 */
sealed class ApiResponse<out T> {
    /**
     * A success may still carry null data.
     */
    data class Success<out T>(val data: T?) : ApiResponse<T>()
    /**
     * Nothing lets an Error stand for any ApiResponse<T>.
     */
    data class Error(val exception: Exception) : ApiResponse<Nothing>()
}
