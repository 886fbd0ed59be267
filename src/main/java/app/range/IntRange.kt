/*
 * Closed int range with step 1, built on IntProgression. All empty ranges count as equal.
 */
package app.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), Range<Int> {
    override val start: Int get() = first

    override val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    /**
     * Empty ranges match regardless of bounds, so 5..1 equals EMPTY (1..0).
     */
    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }
    override fun hashCode(): Int {
        // An empty range hashes to -1. A non-empty one combines its bounds, for example 2..5 gives
        // 31*2+5 = 67.
        return if (isEmpty()) -1 else (31 * first + last)
    }
    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
