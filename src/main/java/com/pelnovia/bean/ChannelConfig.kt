/*
 * Mutable holder naming a config key by channel and app source; fields start null.
 */
package com.pelnovia.bean

class ChannelConfig {

    var channelName: String? = null
    var appSource: String? = null
    var configKey: String?= null
}
