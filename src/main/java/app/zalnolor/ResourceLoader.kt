/*
 * Runs the blocking request on whatever thread calls run and then posts exactly one callback to
 * the main looper, either success or error.
 */
package app.zalnolor

import android.os.Handler
import android.os.Looper
import app.model.IssueList
import app.remote.AuthSession

/**
 * Loads the user's issues (the subscriptions list of the API) and reports to the listener on the
 * main thread. Run it off the main thread (ApiRequest(loader).execute()).
 */
class ResourceLoader(
    private val listener: ResourceListener,
    private val api: AuthSession
) : Runnable {

    interface ResourceListener {
        fun onSuccess(issueList: IssueList)

        fun onError(exception: Exception?)
    }

    override fun run() {
        val main = Handler(Looper.getMainLooper())
        try {
            // api.subscriptions is Kotlin's property form of getSubscriptions(). Any exception it
            // throws, unchecked ones included, reaches onError.
            val issues = api.subscriptions
            main.post { listener.onSuccess(issues) }
        } catch (e: Exception) {
            main.post { listener.onError(e) }
        }
    }
}
