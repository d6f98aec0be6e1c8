/*
 * Holds a translation result: a list of content entries plus five string fields.
 */
package com.pelnovia.bean

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
