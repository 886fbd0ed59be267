/*
 * Contract for a Runnable SSO logout that reports success or a possibly null error bundle.
 */
package app.content

import app.error.ErrorBundle

interface SsoLogoutTask : Runnable {
    fun logout(callback: SsoLogoutCallback)

    interface SsoLogoutCallback {
        fun onError(errorBundle: ErrorBundle?)
        fun onSuccess()
    }
}
