package com.pelnovia.bean.finance

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 账号实体类
 */
@Parcelize
data class AccountEntry(
    var name: String, // 账户名称
    var account: Int, // 账号
    var isCheck: Boolean, // 是否选中
) : Parcelable
