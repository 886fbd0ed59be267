/*
 * Int and Long max/min helpers plus builders for exclusive, descending and clamped int ranges.
 */
package app.range

fun maxOfInt(a: Int, b: Int): Int {
    // On ties a is returned.
    return if (a >= b) a else b
}

fun maxOfLong(a: Long, b: Long): Long {
    return if (a >= b) a else b
}
fun minOfInt(a: Int, b: Int): Int {
    return if (a <= b) a else b
}

fun minOfLong(a: Long, b: Long): Long {
    return if (a <= b) a else b
}
infix fun Int.until(to: Int): IntRange {
    // Subtracting one from Int.MIN_VALUE would wrap around to Int.MAX_VALUE, so this case returns
    // EMPTY instead. Otherwise 0 until 3 gives 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

/**
 * For example 15.coerceIn(0, 10) returns 10 and -3.coerceIn(0, 10) returns 0.
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromRange(this, to, -1)
}
