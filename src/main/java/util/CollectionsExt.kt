/*
 * Small collection helpers: a TreeMap typed as SortedMap, and a size-based shrink of a read-only
 * list.
 */
package util

import java.util.SortedMap
import java.util.TreeMap

/**
 * A new, empty sorted map that orders its keys naturally.
 */
fun <K : Comparable<K>, V> emptySortedMap(): SortedMap<K, V> = TreeMap()

/**
 * The list itself when it has two or more elements; otherwise the shared empty list or a
 * one-element list.
 */
fun <T> List<T>.optimizeReadOnlyList(): List<T> = when (size) {
    0 -> emptyList()
    // A one-element receiver is copied, so that result no longer follows later changes to the
    // receiver; lists of two or more are returned themselves.
    1 -> listOf(this[0])
    else -> this
}
