/*
 * Carries a code, message and payload; apiData yields the payload only for code 200, otherwise
 * throws.
 */
package com.raldera.msfnmsg

import app.network.api.ApiException

data class ApiResponse<T>(val code: Int, val message: String, val data: T?) {
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }
}
