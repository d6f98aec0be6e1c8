package com.pelnovia.bean

/** ResultBean's week; nothing reads its fields yet. */
class WeekBean
