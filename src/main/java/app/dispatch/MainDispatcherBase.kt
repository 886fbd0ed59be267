/*
 * Sealed base for main-thread coroutine dispatchers; subclasses must live in this package and
 * module.
 */
package app.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

sealed class MainDispatcherBase : MainCoroutineDispatcher()
