/*
 * Package-level mutable values visible to all code; words_result starts null and the numbers at
 * zero.
 */
package com.pelnovia.bean

var words_result:List<WordsResultBean>?= null

var words_result_num = 0

var log_id:Long = 0

var direction = 0
