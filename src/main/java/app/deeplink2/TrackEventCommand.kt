/*
 * Tracks an analytics event built from the deep link's query parameters.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.view.IssuePresenter
import javax.inject.Inject

class TrackEventCommand(
        activity: FragmentActivity?,
        path: String?) : BaseCommand(activity, path) {

    @Inject
    internal lateinit var analytics: IssuePresenter

    init {
        Injector.injectTrackEventCommand(this)
    }

    override fun execute2() {
        val parameters: MutableMap<String, String> = queryParams
        // Removing eventName leaves only the other parameters as properties, and when the key is
        // absent the name is null. For example, eventName=open&id=5 tracks "open" with id=5.
        val name: String? = parameters.remove("eventName")
        analytics.trackProperties(name, parameters as Map<String, Any>)
    }
}
