/*
 * Holds a dated entry with several text fields and integer scores such as money and love.
 */
package com.pelnovia.bean

data class TodayBean(
    val date: String,
    val presummary: String,
    val star: String,
    val color: String,
    val number: Int,
    val summary: Int,
    val money: Int,
    val career: Int,
    val love: Int,
    val health: Int
)
