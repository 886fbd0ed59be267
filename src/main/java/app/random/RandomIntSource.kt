/*
 * Returns nextInt, over the full int range, from the Random a subclass supplies.
 */
package app.random

import java.util.Random

abstract class RandomIntSource : IntSource() {

    override fun nextValue(): Int = random().nextInt()

    abstract fun random(): Random
}
