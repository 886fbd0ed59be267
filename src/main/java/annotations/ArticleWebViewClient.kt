/*
 * Web view client that keeps link taps out of the web view. Each tap is handed to
 * PPBrowserActivity and, once the first page has loaded, recorded as a TXOpenUrl event for the
 * current issue. The version checks make exactly one of the two shouldOverrideUrlLoading overloads
 * act on any API level.
 */
package annotations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralsavia.reader.activity.PPBrowserActivity
import app.reader4.ReaderApplication
import app.view.IssuePresenter

internal class ArticleWebViewClient(private val context: Context?,
                                    private val analytics: IssuePresenter,
                                    private val source: String?) : WebViewClient() {

    /**
     * Stays false until the first onPageFinished. Until then, taps still open the browser but are
     * not tracked.
     */
    private var pageLoaded = false

    private fun openInBrowser(url: String?) {
        // Without a context, nothing is opened.
        context?.let {
            val intent = Intent(context, PPBrowserActivity::class.java)
            intent.data = Uri.parse(url)
            it.startActivity(intent)
        }
    }

    private fun trackOpenUrl(url: String?) {
        if (pageLoaded) {
            ReaderApplication.getInstance().currentIssue?.let {
                analytics.saveIssue(it, "TXOpenUrl", url, source)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageLoaded = true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (Build.VERSION.SDK_INT < 21) {
            trackOpenUrl(url)
            openInBrowser(url)
        }
        // Returning true stops the web view from loading the link itself, even when the version
        // check skips the handling.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            val url = request?.url.toString()
            trackOpenUrl(url)
            openInBrowser(url)
        }
        return true
    }
}
