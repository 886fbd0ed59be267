/*
 * Supplies ints through nextValue. The shared serializable instance holds no state and passes each
 * call to a private default source, created once from SourceFactory.
 */
package app.random

import app.platform.SourceFactory
import java.io.Serializable

abstract class IntSource {

    companion object {
        @JvmField
        val serializable: IntSource = SerializableIntSource()

        private val default: IntSource = SourceFactory.default.createIntSource()
    }

    abstract fun nextValue(): Int

    private class SerializableIntSource : IntSource(), Serializable {

        override fun nextValue(): Int {
            return default.nextValue()
        }
    }
}
