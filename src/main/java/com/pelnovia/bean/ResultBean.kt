/*
 * An astro id and name plus five optional period records, each null until set.
 */
package com.pelnovia.bean

data class ResultBean(
        val astroid: Int,
        val astroname: String,
        var today: TodayBean? = null,
        var tomorrow: TomorrowBean? = null,
        var week: WeekBean? = null,
        var month: MonthBean? = null,
        var year: YearBean? = null)
