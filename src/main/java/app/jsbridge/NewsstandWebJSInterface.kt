/*
 * Bridges a WebView page and native code in both directions. Native calls build a JavaScript call,
 * escape its string arguments and post it to the WebView as a javascript: URL. Page-facing
 * @JavascriptInterface methods store and return JSON in SharedPreferences keyed by file name. They
 * also decode Base64 JSON analytics payloads for ppAnalytics.
 */
package app.jsbridge

import analytics2.HomeAdvInteraction
import analytics2.HomeArticleInteraction
import android.content.SharedPreferences
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import json.JsonParser
import app.log.Logger
import app.view.IssuePresenter
import com.ralsavia.reader.util.Injector
import com.ralsavia.android.weinmagazinde.R
import java.util.Locale

class NewsstandWebJsInterface(
    private val sharedPreferences: SharedPreferences,
    private val webView: WebView
) {
    private val jsonParser = JsonParser()
    /**
     * Assigned from outside; a tracking call made while it is unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ppAnalytics: IssuePresenter

    init {
        // Runs during construction, so Injector receives this object before ppAnalytics can be
        // set.
        Injector.registerAccountListener(this)
    }

    private fun isFeaturedArticle(publicationName: String): Boolean {
        // Lowercases with the default locale, then compares exactly. "Featured article" matches,
        // but "Featured articles" does not.
        return publicationName.lowercase(Locale.getDefault()) == "featured article"
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                sb.append(c)
            } else {
                // c.code never exceeds 0xFFFF, so four padded digits always suffice; characters
                // outside the BMP come out as two surrogate escapes.
                sb.append("\\u").append(c.code.toString(16).padStart(4, '0'))
            }
        }
        return sb.toString()
    }

    /**
     * Asks the page to load the cached JSON, logs all three values and returns the JSON unchanged.
     */
    private fun loadJsonFromCache2(encodedJson: String, cacheRequestType: String, fileName:String): String {
        postJavascript("loadJsonFromCache('" + escapeJsString(encodedJson) + "','" + escapeJsString(cacheRequestType) + "', '" + escapeJsString(fileName) + "')")
        Logger.debug("NewsstandWebJSInterface - loadJsonFromCache: fileName = " + fileName + ", cacheRequestType = " + cacheRequestType + ", encodedJson = " + encodedJson)
        return encodedJson
    }

    private fun sendNoJsonToLoad(cacheRequestType: String) {
        val offlineMessage = webView.context.getString(R.string.sp_offline_mesage)
        postJavascript("noJsonToLoad('" + escapeJsString(offlineMessage) + "', '" + escapeJsString(cacheRequestType) + "')")
        Logger.debug("NewsstandWebJSInterface - requestJsonFromCache: noJsonToLoad")
    }

    private fun postJavascript(js: String) {
        // The script is queued onto the WebView's thread because @JavascriptInterface methods are
        // called on a background thread, while WebView methods must run on its UI thread.
        webView.post { loadJavascriptUrl(js) }
    }

    private fun loadJavascriptUrl(js: String) {
        // A URL starting with javascript: makes loadUrl evaluate the rest as script in the current
        // page.
        webView.loadUrl("javascript: $js")
    }

    /**
     * loadArticleFromNative2, loadFeedFromNative2 and loadMediaFromNative2 differ only in the page
     * function they call.
     */
    fun loadArticleFromNative2(encodedData: String) {
        postJavascript("loadArticleFromNative('" + escapeJsString(encodedData) + "')")
        Logger.debug("NewsstandWebJSInterface - loadArticleFromNative(): $encodedData")
    }

    fun loadFeedFromNative2(encodedData: String) {
        postJavascript("loadFeedFromNative('" + escapeJsString(encodedData) + "')")
        Logger.debug("NewsstandWebJSInterface - loadFeedFromNative(): $encodedData")
    }

    fun loadMediaFromNative2(encodedData: String) {
        postJavascript("loadMediaFromNative('" + escapeJsString(encodedData) + "')")
        Logger.debug("NewsstandWebJSInterface - loadMediaFromNative(): $encodedData")
    }

    fun notifyAppOffline() {
        postJavascript("appIsOffline()")
        Logger.debug("NewsstandWebJSInterface - appIsOffline")
    }

    fun updateHistory2() {
        postJavascript("updateHistory()")
        Logger.debug("NewsstandWebJSInterface - updateHistory()")
    }

    @JavascriptInterface
    fun postMessage(msg: String) {
        // Only logs the message; nothing else reacts to it.
        Logger.debug("NewsstandWebJSInterface - postMessage1: $msg")
    }

    @JavascriptInterface
    fun requestJsonFromCache(fileName: String, cacheRequestType: String) {
        // A missing key and a stored empty string are treated alike: both lead to noJsonToLoad
        // instead of a cache load.
        val requestedJson = sharedPreferences.getString(fileName, "")
        if (requestedJson.isNullOrEmpty()) {
            sendNoJsonToLoad(cacheRequestType)
            return
        }
        loadJsonFromCache2(requestedJson, cacheRequestType, fileName)
    }

    @JavascriptInterface
    fun saveJsonToCache(fileName: String, jsonString: String) {
        // Any file name from the page becomes a preference key and overwrites an earlier entry;
        // apply saves without blocking this thread.
        val editor = sharedPreferences.edit()
        editor.putString(fileName, jsonString)
        editor.apply()
        Logger.debug("NewsstandWebJSInterface - saveJsonToCache: fileName= $fileName - jsonString=  $jsonString")
    }

    @JavascriptInterface
    fun trackReadFeaturedArticle(jsonString: String) {
        // Base64.decode throws IllegalArgumentException on malformed input, which ends this call
        // before parsing.
        val decodedData = Base64.decode(jsonString, Base64.DEFAULT)
        val postArticleReading =
            String(decodedData, Charsets.UTF_8)
        // A null parse result skips tracking entirely.
        val articleInteraction: HomeArticleInteraction? = jsonParser.fromJson(postArticleReading, HomeArticleInteraction::class.java)
        if (articleInteraction != null) {
            // For example, publicationName "Featured article" gives featuredArticleRead, while
            // null or any other name gives articleRead.
            val eventType =
                if (articleInteraction.publicationName != null && isFeaturedArticle(articleInteraction.publicationName!!)) {
                    "featuredArticleRead"
                } else "articleRead"
            ppAnalytics.trackReading(
                eventType,
                articleInteraction.title,
                articleInteraction.url,
                articleInteraction.publicationName
            )
        }
    }

    @JavascriptInterface
    fun trackReadMediaArticle(jsonString: String) {
        val decodedData = Base64.decode(jsonString, Base64.DEFAULT)
        val postArticleReading =
            String(decodedData, Charsets.UTF_8)
        val articleInteraction: HomeArticleInteraction? = jsonParser.fromJson(postArticleReading, HomeArticleInteraction::class.java)
        if (articleInteraction != null) {
            // Unlike trackReadFeaturedArticle, this takes the event name from the payload rather
            // than choosing it here.
            ppAnalytics.trackReading(
                articleInteraction.eventName,
                articleInteraction.title,
                articleInteraction.url,
                articleInteraction.publicationName
            )
        }
    }

    @JavascriptInterface
    fun trackTemplate6AdvClick(jsonString: String) {
        val decodedData = Base64.decode(jsonString, Base64.DEFAULT)
        val advClick = String(decodedData, Charsets.UTF_8)
        val advInteraction: HomeAdvInteraction? = jsonParser.fromJson(advClick, HomeAdvInteraction::class.java)
        // Uses the same decode-and-parse steps as the article handlers; a null parse result
        // records nothing.
        if (advInteraction != null) {
            ppAnalytics.trackScreen(advInteraction.url, advInteraction.type)
        }
    }

    @JavascriptInterface
    fun trackTemplate6AdvImpression(jsonString: String) {
        val decodedData = Base64.decode(jsonString, Base64.DEFAULT)
        val advImpression = String(decodedData, Charsets.UTF_8)
        val advInteraction: HomeAdvInteraction? = jsonParser.fromJson(advImpression, HomeAdvInteraction::class.java)
        if (advInteraction != null) {
            ppAnalytics.showNotification(advInteraction.url, advInteraction.type, advInteraction.durationMs)
        }
    }
}
