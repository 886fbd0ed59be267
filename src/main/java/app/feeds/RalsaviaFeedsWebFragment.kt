/*
 * Renders a feed as a locally built HTML page in a WebView. newInstance stores the feed and an id
 * in the arguments, and onCreateView reads the feed back. onCreateView then builds the markup with
 * buildPage, fills server addresses in through ServerAddress.fill and loads the result. Every
 * feed-derived string passes through escape first.
 */
package app.feeds

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.config2.ServerAddress
import app.jsbridge.NewsstandWebJsInterface
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import org.json.JSONObject

/**
 * Shows one Ralsavia feed (the first level "Ralsavia feeds" screen) as a web page: each feed item
 * with its title, the title of its content and its image, laid out by the feed's template name.
 */
class RalsaviaFeedsWebFragment : Fragment() {

    companion object {
        private const val KEY_FEED_ID = "RalsaviaFeedsWebFragment.feedId"
        private const val KEY_FEEDS = "RalsaviaFeedsWebFragment.feeds"

        fun newInstance(feedId: Int, feeds: RalsaviaFeeds): RalsaviaFeedsWebFragment =
            RalsaviaFeedsWebFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_FEED_ID, feedId)
                    putParcelable(KEY_FEEDS, feeds)
                }
            }
    }

    /** Posts native calls (e.g. the feed content) to the page of this fragment's web view. */
    private var webJsInterface: NewsstandWebJsInterface? = null

    fun getWebJsInterface(): NewsstandWebJsInterface? = webJsInterface

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        // A new bridge is made for each view, bound to a private preferences file named after
        // KEY_FEEDS; getWebJsInterface returns null until onCreateView first runs.
        webJsInterface = NewsstandWebJsInterface(
            requireContext().getSharedPreferences(KEY_FEEDS, android.content.Context.MODE_PRIVATE), webView)
        val feeds: RalsaviaFeeds? = arguments?.getParcelable(KEY_FEEDS)
        val page = ServerAddress.fill(requireContext(), buildPage(feeds))
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
        return webView
    }

    private fun buildPage(feeds: RalsaviaFeeds?): String {
        val html = StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
            .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>")
        // Any exception while reading the template name is swallowed and, like a null feed, leaves
        // the body class empty.
        val template = try { feeds?.templateName } catch (e: Exception) { null }
        html.append("<body class=\"").append(escape(template ?: "")).append("\">")
        // Items come from re-parsing the feed's toString output as JSON. A null feed or a missing
        // items array skips the loop, which leaves an empty body.
        val items = feeds?.let { JSONObject(it.toString()).optJSONArray("items") }
        if (items != null) {
            for (i in 0 until items.length()) {
                // Entries that are not JSON objects are skipped.
                val item = items.optJSONObject(i) ?: continue
                // Without a content object only the heading is written, and optString gives an
                // empty string for a missing title.
                val content = item.optJSONObject("content")
                html.append("<section>")
                html.append("<h2>").append(escape(item.optString("title"))).append("</h2>")
                if (content != null) {
                    val imageUrl = content.optString("imageUrl")
                    // An empty or missing imageUrl writes no img tag, e.g. content {"title":"A"}
                    // yields just <p>A</p>.
                    if (imageUrl.isNotEmpty()) {
                        html.append("<img style=\"max-width:100%\" src=\"").append(escape(imageUrl)).append("\"/>")
                    }
                    html.append("<p>").append(escape(content.optString("title"))).append("</p>")
                }
                html.append("</section>")
            }
        }
        return html.append("</body></html>").toString()
    }

    /**
     * Turns characters such as < > & into entities, so feed text cannot be read as markup.
     */
    private fun escape(text: String): String = Html.escapeHtml(text)
}
