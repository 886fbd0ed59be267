/*
 * Builds an undispatched continuation that starts a suspend function with a receiver, following
 * the standard library's own helper. The suppressions let it reference the library's internal
 * continuation classes. A lambda compiled as BaseContinuationImpl creates its own continuation.
 * Any other function is wrapped in a small two-step state machine: step 0 runs the function, and
 * step 1 hands its result on. intercepted then attaches the dispatcher when the continuation
 * supports it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Provides intrinsic functions for Kotlin coroutines.
 */
fun <R, T> (suspend  R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit>{
    // Passes completion through the coroutine debug probe hook; every path below completes into
    // the continuation it returns.
    val probeCompletion = probeCoroutineCreated(completion)
    return when (this){
        is BaseContinuationImpl ->
            create(receiver, probeCompletion)
        else -> {
            val context = probeCompletion.context
            // An empty context gets the restricted base class, which carries no context of its
            // own; otherwise the completion's context is kept.
            if (context === EmptyCoroutineContext){
                object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>){
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            // First resume: a failure passed in is rethrown, then the function is
                            // invoked with this object as its continuation.
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>)
                                    .invoke(receiver, this)
                            }
                            // Second resume delivers the function's outcome; any further resume
                            // raises an error.
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            }else{
                object : ContinuationImpl(probeCompletion as Continuation<Any?>, context){
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>)
                                    .invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            }
        }
    }
}

/**
 * Only ContinuationImpl instances can be intercepted; any other continuation is returned
 * unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() as? Continuation<T> ?: this
