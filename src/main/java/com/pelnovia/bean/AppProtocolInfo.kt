/*
 * Mutable holder for app source, channel, protocol type and URL, all initially null.
 */
package com.pelnovia.bean

class AppProtocolInfo {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
