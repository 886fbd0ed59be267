/*
 * Passes the content of the first feed item to a web page once the page has loaded, and handles
 * links to local file URLs itself. The content travels Base64-encoded through the fragment's
 * JavaScript interface.
 */
package app.feeds

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import b9.ProgressWebViewClient
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.FileUtils

import org.json.JSONException
import org.json.JSONObject

class FeedWebViewClient(
    private val fragment: RalsaviaFeedsWebFragment,
    progressBar: ProgressBar?, webView: WebView?,
    productName: String?,
    private val feeds: RalsaviaFeeds?
) : ProgressWebViewClient(fragment.context, progressBar, webView, productName, null, "FeedWebViewClient") {

    private fun getEncodedContent(): String? {

        val hashMap = feeds?.dataAsJsonObject

        // A missing or empty items array throws JSONException, which injectContent catches and
        // logs.
        val hashMap1 = hashMap?.getJSONArray("items")?.get(0) as JSONObject?

        return hashMap1?.let {
            // The content value is turned into a string, encoded as UTF-8, then Base64-encoded
            // with DEFAULT flags, which wrap lines.
            Base64.encodeToString(it.get("content").toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        }
    }

    private fun injectContent() {
        try {
            if (feeds == null) return
            val encodedContent = getEncodedContent()
            if (encodedContent != null) {
                fragment.getWebJsInterface()?.loadFeedFromNative2(encodedContent)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Injection runs after the superclass has finished its own page-load handling, and it runs
        // again on every finished page.
        injectContent()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        var shouldOverride = false
        // Only file URLs are handled here, and they always report as overridden. All other URLs go
        // to the superclass.
        if (url != null && url.startsWith("file:///")) {
            shouldOverride = true

            // Links carrying a ppbt token are handed to the browser receiver
            if (url.contains("ppbt=")) {
                val ppbt = FileUtils.getQueryParameter(url, "ppbt")
                val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                val localParams =
                    OpenBrowserLocalParams("web_template_prefs", "generic")
                // The broadcast carries the URL, the extracted ppbt value, a fixed result code and
                // local params for the receiver.
                intent.putExtra("forResultCode", 123)
                intent.putExtra("url", url)
                intent.putExtra("ppbt", ppbt)
                intent.putExtra("BrowserUrlBroadcastReceiver.localData", localParams)
                LocalBroadcastManager.getInstance(view!!.context)
                    .sendBroadcast(intent)
            }
            // Normal link
            else view?.loadUrl(url)
        }
        if (!shouldOverride) shouldOverride = super.shouldOverrideUrlLoading(view, url)
        return shouldOverride
    }
}
