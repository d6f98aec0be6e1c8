package app.feature.core.util

/**
 * Mutable rectangle made of left, top, right and bottom edges as doubles.
 */
class Bounds(
    var left: Double,
    var top: Double,
    var right: Double,
    var bottom: Double
)
