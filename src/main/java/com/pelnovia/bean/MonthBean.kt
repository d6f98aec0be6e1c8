/*
 * Immutable record of one date and six further text entries, all non-null strings.
 */
package com.pelnovia.bean

data class MonthBean(val date: String, val summary: String, val job: String, val love: String, val money: String, val career: String, val health: String)
