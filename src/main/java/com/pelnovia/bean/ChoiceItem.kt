/*
 * Pairs an option type with a checked flag; toString prints both fields.
 */
package com.pelnovia.bean

data class ChoiceItem(var type: String? = null, var isChoose: Boolean = false) {//isChoose 是否已勾选
    override fun toString(): String {
        return "ChoiceItem(type=$type, isChoose=$isChoose)"
    }
}
//选择的内容
