/*
 * Wraps an optional exception as an ErrorBundle, passing on its message or null.
 */
package app.error

data class ItemError(val exception: Exception?) : ErrorBundle {
    override fun getMessage() = exception?.message

    override fun toString(): String = "ErrorBundleException(exception=$exception)"
}
