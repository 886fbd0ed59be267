package sequences

/**
 * Creates a sequence that returns all elements from this [Iterator]. The sequence can be consumed
 * only once.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Constraints the given [Sequence] so that it can be iterated only once. A [IllegalStateException]
 * is thrown when this sequence is iterated for the second time or more.
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    //avoid multiple wrapping
    return if (this is ConsumeOnceSequence) {
        // Already single-use, so it is returned as is; wrapping it again would add a layer without
        // changing behaviour.
        this
    } else {
        // Only the first iterator() call on the result succeeds, even if the source sequence could
        // be iterated many times.
        ConsumeOnceSequence(this)
    }
}
