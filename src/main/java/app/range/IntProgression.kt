/*
 * Arithmetic sequence of ints iterated by IntProgressionIterator; the constructor rejects a zero
 * step and trims last to the final value the step actually reaches, so iteration and isEmpty
 * compare against it exactly.
 */
package app.range

/**
 * Ints from first towards last by step; last is moved onto the last value first + k * step
 * reaches, so IntProgressionIterator meets it exactly.
 */
open class IntProgression internal constructor(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    val last: Int = lastElement(start, endInclusive, step)

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    companion object {
        fun fromRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)

        /**
         * Remainder that is never negative for a positive b: mod(-7, 3) is 2, where -7 % 3 is -1.
         */
        private fun mod(a: Int, b: Int): Int {
            val r = a % b
            return if (r >= 0) r else r + b
        }

        private fun lastElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start >= end) return end
                // Example: start 0, end 10, step 3 gives diff (1 - 0) mod 3 = 1, so last is 9 and
                // the values are 0, 3, 6, 9.
                val diff = (mod(end, step) - mod(start, step)).let { mod(it, step) }
                return end - diff
            }
            if (start <= end) return end
            val diff = (mod(start, -step) - mod(end, -step)).let { mod(it, -step) }
            return end + diff
        }
    }
}
