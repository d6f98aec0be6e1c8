/*
 * Mutable holder for one app entry, with each field left null or zero until the code that fills it
 * assigns a value.
 */
package com.pelnovia.bean

class AppInfo {
    var channelName: String? = null
    var id: Int = 0
    var name: String? = null //名称
    //应用源
    var appSource: String? = null

    var appSort: Int = 0
    var appUrl: String? = null
    var createTime: String? = null
    var description: String? = null
    var deleted: Int = 0
    var status: Int = 0
    var remark: String? = null
    var buttonname: String? = null
    var iocUrl: String? = null

}
