package app.coroutines

/**
 * Holds the marker that indicates a coroutine has been suspended.
 */
internal object CoroutineSuspendedMarker{
    /**
     * Returns the marker object that indicates a coroutine is suspended.
     *
     * @return The marker object indicating suspension.
     */
    internal val coroutineSuspended get() = CoroutineState.COROUTINE_SUSPENDED
}
