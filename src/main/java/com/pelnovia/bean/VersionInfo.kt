/*
 * Holds version details as nullable strings, and mustUpdate is text rather than a boolean.
 */
package com.pelnovia.bean

class VersionInfo {
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
