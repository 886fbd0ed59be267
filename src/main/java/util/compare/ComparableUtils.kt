/*
 * Orders nullable values: identical references, including two nulls, give 0, and null sorts first.
 * Other values use compareTo.
 */
package util.compare

open class ComparableUtils {
    companion object {
        @JvmStatic
        fun <T : Comparable<*>> compareOrdered(a: T?, b: T?): Int {
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }
    }
}
