package sequences

import util.optimizeReadOnlyList

/**
 * Returns an [Iterable] that iterates over the elements of this sequence.
 */
fun <T> Sequence<T>.asIterable(): Iterable<T> {
    // Each call to iterator() on the Iterable asks the sequence again, so a once-only sequence
    // throws on the second pass.
    return Iterable { iterator() }
}

/**
 * Elements are appended in iteration order, and the same destination instance is returned so calls
 * can be chained.
 */
fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> =
    toArrayList().optimizeReadOnlyList()

fun <T> Sequence<T>.toArrayList(): MutableList<T> =
    toCollection(ArrayList<T>())
