/*
 * Immutable value holding a date, a summary and five topic texts, all as strings.
 */
package com.pelnovia.bean

data class YearBean(
    val date: String,
    val summary: String,
    val job: String,
    val love: String,
    val money: String,
    val career: String,
    val health: String
)
