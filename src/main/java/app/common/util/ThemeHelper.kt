/*
 * Exposes the saved theme as a top-level property, reread from default MMKV on every access.
 */
package app.common.util

import com.dh.box.juneng.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

private val gson by lazy { Gson() }

val theme: Int
    // 获取保存的主题ID，默认使用AppTheme
    get() = MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
