/*
 * A coroutine dispatcher that runs blocks by posting them to an Android Handler. It also has an
 * immediate variant, which runs blocks inline when the caller is already on the handler's looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

class MainHandlerDispatcher private constructor(
  private val handler: Handler,
  private val name: String?,
  private val isImmediate: Boolean
) : MainDispatcherBase(){

  @Volatile
  private var _immediate: MainHandlerDispatcher? = if(isImmediate) this else null
  constructor(handler: Handler, name: String? = null) : this(handler, name, false)

  /**
   * The plain instance builds its immediate twin once, at construction. The immediate one starts
   * with _immediate set to itself, so immediate.immediate is that same object.
   */
  override val immediate: MainHandlerDispatcher = _immediate ?: MainHandlerDispatcher(handler, name, true)
      .also { _immediate = it }

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }

  override fun equals(other: Any?): Boolean {
    // Equality and hashCode use only the handler's identity, so an instance and its immediate
    // variant compare equal.
    return other is MainHandlerDispatcher && other.handler === handler
  }

  override fun hashCode(): Int {
    return System.identityHashCode(handler)
  }

  override fun isDispatchNeeded(context: CoroutineContext): Boolean {
    // The plain dispatcher always posts. The immediate one posts only from another thread's
    // looper: called on the main thread with a main-looper handler, it returns false and the block
    // runs inline.
    return !isImmediate || Looper.myLooper() != handler.looper
  }

  @OptIn(InternalCoroutinesApi::class)
  override fun toString(): String {
    return toStringInternalImpl() ?: (name ?: handler.toString()).let {
      if(isImmediate) "$it.immediate" else it
    }
  }
}
