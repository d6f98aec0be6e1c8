/*
 * Declares the same ten fields as TodayBean, in the same order, as a distinct type.
 */
package com.pelnovia.bean

data class TomorrowBean(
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
