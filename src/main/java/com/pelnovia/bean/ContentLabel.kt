/*
 * Data class pairing a content string with a label; both are non-null and mutable.
 */
package com.pelnovia.bean

data class ContentLabel(var content: String, var label: String) {
    override fun toString(): String {
        return "ContentLabel(content=$content, label=$label)"
    }
}
