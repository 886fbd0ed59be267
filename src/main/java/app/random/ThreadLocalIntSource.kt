/*
 * Gives each thread its own Random, created on first use, so threads never share one generator's
 * state.
 */
package app.random

import java.util.Random

class ThreadLocalIntSource : RandomIntSource() {

    private val randomHolder = PerThreadRandom()

    override fun random(): Random = randomHolder.get()

    private class PerThreadRandom : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
