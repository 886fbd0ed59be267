/*
 * Contract for a Runnable logout whose callback receives success or a possibly null error bundle.
 */
package app.content

import app.error.ErrorBundle

interface LogoutTask : Runnable {
    fun logout(callback: LogoutCallback)

    interface LogoutCallback {
        fun onError(errorBundle: ErrorBundle?)
        fun onSuccess()
    }
}
