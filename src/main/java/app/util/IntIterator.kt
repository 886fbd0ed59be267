/*
 * next is final, so a subclass cannot bypass nextInt; it still has to write hasNext.
 */
package app.util

/**
 * Iterator over primitive ints; next() hands over to nextInt(), so subclasses only write nextInt.
 */
abstract class IntIterator : Iterator<Int> {

    final override fun next(): Int = nextInt()

    abstract fun nextInt(): Int
}
