/*
 * Mutable record of one configuration entry, identified by app source, channel name and key; Int
 * fields default to 0 and text fields to null.
 */
package com.pelnovia.bean

class ConfigEntry {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
    var lastValues: String? = null
    var configValue: String? = null
    var id: Int = 0
    var deleted: Int = 0
    var status: Int = 0
    var remark: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var name: String? = null
    var type: Int = 0

}
