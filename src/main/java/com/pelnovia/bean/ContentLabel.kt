package com.pelnovia.bean

/**
 * Both fields are non-null, so a value must be given for each.
 */
data class ContentLabel(var content: String, var lable: String) {
    override fun toString(): String {
        return "KDSJKGRDGR(content=$content, lable=$lable)"
    }
}
