/*
 * Generic closed interval of comparable values, given by inclusive start and end.
 */
package app.range

interface Range<T : Comparable<T>> {

    val start: T

    val endInclusive: T
}
