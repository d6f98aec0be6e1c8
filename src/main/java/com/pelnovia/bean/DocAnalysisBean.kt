/*
 * Every count defaults to zero, and results stays null until filled.
 */
package com.pelnovia.bean

data class DocAnalysisBean (
    var log_id :Long=0L,
    var layouts_num:Int=0,
    var results_num:Int=0,
    var img_direction:Int=0,
    var results: MutableList<DocAnalysis>?=null

)
