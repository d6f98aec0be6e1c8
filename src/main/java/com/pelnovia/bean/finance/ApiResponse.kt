/*
 * Immutable response wrapper pairing a message and an integer status with a Result payload.
 */
package com.pelnovia.bean.finance

data class ApiResponse(
    val msg: String,
    val result: Result,
    val status: Int
)
