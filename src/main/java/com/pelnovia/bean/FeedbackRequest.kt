/*
 * Mutable feedback payload; text fields start null and feedbackType starts at 1.
 */
package com.pelnovia.bean

class FeedbackRequest {
    var appSource: String? = null
    var contactInformation: String? = null
    var content: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var feedbackType: Int = 1
}
