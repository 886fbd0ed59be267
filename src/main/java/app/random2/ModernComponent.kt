/*
 * Supplies random numbers from the calling thread's own ThreadLocalRandom generator.
 */
package app.random2

import app.random.RandomIntSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ModernComponent : RandomIntSource() {

    override fun random(): Random = ThreadLocalRandom.current()}
