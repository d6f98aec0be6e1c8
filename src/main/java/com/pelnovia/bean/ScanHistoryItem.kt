/*
 * Mutable scan-history row; isSelected is a nullable flag starting false, and toString labels it
 * HistoryBeanScan.
 */
package com.pelnovia.bean

class ScanHistoryItem {
    var id: Int = 0
    var imageUrl: String? = null
    var result: String? = null
    var time: String? = null
    var isSelected: Boolean? = false

    override fun toString(): String {
        return "HistoryBeanScan(id=$id, imageUrl=$imageUrl, result=$result, time=$time, isSelected=$isSelected)"
    }


}
