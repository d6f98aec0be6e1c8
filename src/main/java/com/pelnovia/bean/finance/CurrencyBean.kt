/*
 * Immutable currency record whose rate and update time are kept as unparsed strings.
 */
package com.pelnovia.bean.finance

data class CurrencyBean(
    val name: String,
    val rate: String,
    val updatetime: String
)
