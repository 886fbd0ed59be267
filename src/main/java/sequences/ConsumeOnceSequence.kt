package sequences

import java.util.concurrent.atomic.AtomicReference

/**
 * A wrapper over another [Sequence] that ensures that the underlying sequence can iterated
 * only once.
 */
internal class ConsumeOnceSequence<T>(
    sequence: Sequence<T>
) : Sequence<T> {

    private val sequenceRef: AtomicReference<Sequence<T>?> = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet swaps in null atomically, so when threads race only one caller gets the
        // wrapped sequence and every later call throws.
        val sequence = sequenceRef.getAndSet(null)
            ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }

}
