/*
 * Fetches the feed named by the deep link's second path segment on an IO coroutine. When the
 * session returns a feed, it opens that feed through the navigator on the main thread. A null feed
 * ends without navigation.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.navigation.IssueListener
import app.remote.AuthSession
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class OpenFeedCommand(
        activity: FragmentActivity?,
        path: String?
): BaseCommand(activity, path) {

    private val feedId: String get() = pathSegments[1]

    @Inject
    internal lateinit var navigator: IssueListener
    @Inject
    internal lateinit var configuration: AppConfiguration
    @Inject
    internal lateinit var api: AuthSession

    init {
        Injector.injectOpenFeedCommand(this)
    }

    override fun execute2() {
        // Load the feed off the main thread, then navigate on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val feedId = feedId
            val feed: RalsaviaFeeds? = api.getFeed(feedId)
            CoroutineScope(Dispatchers.Main).launch {
                if (feed != null) {
                    // feedId must parse as an integer, and a non-numeric segment makes
                    // Integer.valueOf throw after the feed has already been fetched. For example,
                    // the segment "42" opens feed 42 with the fetched feed.
                    navigator.openFeed(activity, Integer.valueOf(feedId), feed)
                }
            }
        }
    }
}
