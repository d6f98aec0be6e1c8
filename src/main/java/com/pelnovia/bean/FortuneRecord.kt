/*
 * Mutable record whose constructor parameters are all optional and default to null, so an empty
 * instance is allowed.
 */
package com.pelnovia.bean

class FortuneRecord(
    var isId: Int? = null,
    var name:String? = null,
    var time:String? = null,
    var timeJ:String? = null,
    var sunLevel:Float? = null,
    var moeyLevel:Float? = null,
    var loveLevel:Float? = null,
    var workLevel:Float? = null,
    var content:String? = null,
)
