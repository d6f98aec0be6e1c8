package com.pelnovia.bean

/**
 * The argument only seeds tag, and data starts null.
 */
class TaggedData(tag: String) {
    var tag: String = tag
    var data: Any? = null
}
