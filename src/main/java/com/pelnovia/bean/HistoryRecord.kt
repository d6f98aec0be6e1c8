/*
 * A list record that copies all six constructor arguments into mutable properties and reports
 * mType as itemType, so a multi-item adapter can pick a view type per record.
 */
package com.pelnovia.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HistoryRecord(mType: Int, id: Int, expression: String, result: String, time: Long,
                    isSelected: Boolean
) :
    MultiItemEntity {
    /**
     * The init block always replaces the default 1.
     */
    var mType: Int = 1
    var isSelected: Boolean? = false
    var id: Int
    var expression: String?
    var result: String?
    var time: Long?

    init {
        this.mType = mType
        this.id = id
        this.expression = expression
        this.result = result
        this.time = time
        this.isSelected = isSelected
    }

    override val itemType get() = mType
}
