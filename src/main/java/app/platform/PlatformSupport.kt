/*
 * Default implementation of the platform helpers: suppressed exceptions go straight to
 * Throwable.addSuppressed, and each createIntSource call returns a new per-thread source;
 * subclasses replace either method.
 */
package app.platform

import app.random.IntSource
import app.random.ThreadLocalIntSource

/**
 * Base of the platform-dependent helpers; subclasses (ThrowableSuppressor, ApiGatedFactory)
 * override what newer platforms do better.
 */
open class PlatformSupport {

    /**
     * Attaches exception to cause as a suppressed exception.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    /**
     * The IntSource for this platform: one java.util.Random per thread.
     */
    open fun createIntSource(): IntSource = ThreadLocalIntSource()
}
