/*
 * Holds one nullable appSource string, which is null until assigned.
 */
package com.pelnovia.bean

class AppSourceInfo {
    var appSource: String? = null
}
