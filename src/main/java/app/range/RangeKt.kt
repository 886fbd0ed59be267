/*
 * Inclusive containment and emptiness checks for any Range.
 */
package app.range

fun <T : Comparable<T>> Range<T>.contains(value: T): Boolean {
    return value >= start && value <= endInclusive
}

fun <T : Comparable<T>> Range<T>.isEmpty(): Boolean = start > endInclusive
