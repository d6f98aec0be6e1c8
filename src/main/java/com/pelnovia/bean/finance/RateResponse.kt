package com.pelnovia.bean.finance

/**
 * 汇率接口响应实体
 */
data class RateResponse(
    val msg: String,
    val result: RateResult,
    val status: Int
)
