package com.pelnovia.bean

/**
 * The argument i only seeds tag, and data starts null.
 */
class TaggedData(i: String) {
    var tag: String = i
    var data: Any? = null
}
