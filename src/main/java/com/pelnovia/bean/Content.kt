package com.pelnovia.bean

/**
 * One translated text block of a photo translation: the source text and its translation.
 */
data class Content(val src: String?, val dst: String?)
