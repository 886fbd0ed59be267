/*
 * Creates the main-thread coroutine dispatcher, backed by an asynchronous Handler on the main
 * Looper where the API level allows it.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

/**
 * Any throwable while building the handler or dispatcher leaves this null instead of failing
 * initialization, so readers must handle a missing dispatcher.
 */
internal val Main: MainDispatcherBase? = try {
  MainHandlerDispatcher(Looper.getMainLooper().createHandler(true))
} catch (ignored: Throwable) {
  null
}
@VisibleForTesting
internal fun Looper.createHandler(async: Boolean): Handler {
  return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
    } else {
      // Before API 28 the (Looper, Callback, Boolean) constructor is looked up reflectively; if it
      // is absent, a plain synchronous Handler is returned early.
      val constructor = try {
        Handler::class.java.getDeclaredConstructor(
          Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
        )
      } catch (ignored: NoSuchMethodException) {
        return Handler(this)
      }
      constructor.newInstance(this, null, true)
    }
  } else {
    Handler(this)
  }
}
