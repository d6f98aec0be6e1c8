/*
 * Holds a scan result: log id, result count, direction and recognized word entries.
 */
package com.pelnovia.bean

data class SupScanBean(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var direction: Int = 0,
    var words_result: List<WordsResultBean>? = null
)
