package app.feature.core.util

/**
 * Holds six optional, mutable strings, each of which defaults to null.
 */
class StringBundle(
    var first: String? = null,
    var second: String? = null,
    var third: String? = null,
    var fourth: String? = null,
    var fifth: String? = null,
    var sixth: String? = null
)
