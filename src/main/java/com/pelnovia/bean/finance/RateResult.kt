package com.pelnovia.bean.finance

/**
 * The rates of one base currency, keyed by the other currency's code.
 */
data class RateResult(
    val list: Map<String, CurrencyBean>
)
