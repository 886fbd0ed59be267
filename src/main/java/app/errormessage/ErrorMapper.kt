/*
 * Turns exceptions into message strings: one raw text for bundles, one user-facing text resolved
 * through an Android Context.
 */
package app.errormessage

import android.content.Context
import com.ralsavia.android.weinmagazinde.R
import app.remote.ApiException
import app.remote.ErrorCodes

fun Exception.bundleMessage(): String? {
    if (this is ApiException) {
        return errorText()
    }

    return ""
}

fun Exception.localizedMessage(context: Context): String? {
    return when (this) {
        is ApiException -> when (errorText()) {
            // Only the no-connection code gets a string resource; any other API error text falls
            // back to the exception message.
            ErrorCodes.noConnection -> context.getString(R.string.noConnectionMessage)
            else -> message
        }

        else -> message
    }
}
