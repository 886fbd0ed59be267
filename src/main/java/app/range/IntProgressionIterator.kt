/*
 * Iterator over an arithmetic int progression. A hasElements flag detects the end, so stepping
 * never needs to go past finalElement.
 */
package app.range

import app.util.IntIterator

class IntProgressionIterator(first: Int, private val finalElement: Int, private val step: Int) : IntIterator() {

    /**
     * With step 2 from 1 to 5 this yields 1, 3, 5, then clears the flag. A further call throws
     * NoSuchElementException.
     */
    private var hasElements: Boolean = if (step > 0) first <= finalElement else first >= finalElement
    private var next: Int = if (hasElements) first else finalElement

    override fun hasNext(): Boolean = hasElements

    override fun nextInt(): Int {
        val value = next
        // finalElement must be reachable from first by step, or this equality never matches.
        if (value == finalElement) {
            if (!hasElements) throw NoSuchElementException()
            hasElements = false
        }
        else {
            next += step
        }
        return value
    }
}
