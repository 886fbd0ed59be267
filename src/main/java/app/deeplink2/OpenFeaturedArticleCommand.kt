/*
 * Resolves a featured article from the deep link's second path segment and broadcasts an intent to
 * open it. After the navigator is prepared, the session fetches the article list on an IO
 * coroutine. A Main coroutine then builds the intent for the first entry, using the configuration,
 * and sends it through the local broadcast manager. A null list, null contents or empty contents
 * end without a broadcast.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.content.PublicationListUseCase
import app.log.Logger
import app.navigation.IssueListener
import app.remote.AuthSession
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class OpenFeaturedArticleCommand(
        activity: FragmentActivity?,
        path : String?): BaseCommand(activity, path) {

    @Inject internal lateinit var navigator : IssueListener

    @Inject internal lateinit var publicationListUseCase: PublicationListUseCase
    @Inject internal lateinit var api : AuthSession
    @Inject internal lateinit var configuration: AppConfiguration

    /**
     * Injection runs at construction, so all four fields are ready before execute2 runs.
     */
    init{  Injector.injectOpenFeaturedArticleCommand(this)  }

    /**
     * Reads the second path segment again each time it is accessed.
     */
    private val featuredArticleId: String get() = pathSegments.get(1)

    override fun execute2() {
        Logger.debug("OpenFeaturedArticleCommand | featuredArticleId: $featuredArticleId")
        navigator.prepare(activity)
        // Load the article list off the main thread, then broadcast on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val featuredArticleId = featuredArticleId
            val result: FeaturedArticleContentList? = api.getFeaturedArticleList(featuredArticleId)

            // Switches to Main for the broadcast, and the IO coroutine does not wait for it to
            // finish.
            CoroutineScope(Dispatchers.Main).launch {
                result?.let {
                    val contents: ArrayList<FeaturedArticleContent?>? = it.contents

                    contents?.let {
                        // Only the first article is used; an empty list ends quietly like a null
                        // one.
                        val featuredArticleContent: FeaturedArticleContent? = contents.firstOrNull()

                        featuredArticleContent?.let {
                            val articleIntent = it.buildArticleIntent("web_template_prefs", configuration)

                            LocalBroadcastManager.getInstance(activity).sendBroadcast(articleIntent)
                        }
                    }
                }
            }
        }
    }
}
