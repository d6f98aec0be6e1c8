/*
 * Serializable wrapper holding a single landmark string as its only field.
 */
package com.pelnovia.bean

import java.io.Serializable

data class LocationIdentyResult(val landmark: String) : Serializable
