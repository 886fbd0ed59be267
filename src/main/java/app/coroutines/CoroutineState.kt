package app.coroutines

/**
 * Represents the internal states of a coroutine during suspension and resumption.
 */
enum class CoroutineState{
    /**
     * Exposed as CoroutineSuspendedMarker.coroutineSuspended, the value that marks suspension.
     */
    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED
}
