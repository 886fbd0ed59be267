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
        Injector.component.inject(this)
    }

    override fun execute() {
        val parameters: MutableMap<String, String> = actionFieldsFromQuery
        // The event name is taken out so it is not also sent as a property; it is null when the
        // query has no eventName.
        val name: String? = parameters.remove("eventName")
        analytics.trackProperties(name, parameters)
    }
}
