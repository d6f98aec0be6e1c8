/*
 * Serializable pairing of a numeric log id with one LocationIdentyResult.
 */
package com.pelnovia.bean

import java.io.Serializable

data class LocationIdentyResponse(val log_id: Long, val result: LocationIdentyResult) : Serializable
