package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Intent
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feeds.WebTemplateFragment
import b9.ProgressWebViewClient
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.FileUtils

internal open class WebBasedHomeClient(
    private val webBasedHomeFragment: WebTemplateFragment,
    progressBar: ProgressBar?,
    webView: WebView?,
    customUrl: String?
) : ProgressWebViewClient(
    webBasedHomeFragment.context, progressBar, webView, customUrl, null,
    "WebBasedHomeFragment"
) {

    /**
     * The superclass runs first, then the fragment is told the page is loaded, then the
     * hide-progress broadcast is sent.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webBasedHomeFragment.onPageLoaded("NativeHomeNewsstandFragment.tabbedContainerFragment")
        sendHideProgressBroadcast()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let {
            if (it.startsWith("file:///")) {
                if (it.contains("ppbt=")) {
                    val ppbt = FileUtils.getUrlParameter(it, "ppbt")
                    val browserIntent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                    browserIntent.putExtra("forResultCode", 123)
                    browserIntent.putExtra("url", it)
                    browserIntent.putExtra("ppbt", ppbt)
                    browserIntent.putExtra(
                        "BrowserUrlBroadcastReceiver.localData",
                        OpenBrowserLocalParams(
                            "web_template_prefs",
                            "generic"
                        )
                    )
                    // This branch needs a non-null view, because its context is used to get the
                    // broadcast manager.
                    LocalBroadcastManager.getInstance(view!!.context).sendBroadcast(browserIntent)
                    // Returning true stops the WebView from loading the URL itself.
                    return true
                } else {
                    view?.loadUrl(it)
                    return true
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun sendHideProgressBroadcast() {
        val hideProgressIntent = Intent("PPNativeHomeActivity.hideProgress")
        // If the fragment has no context at this point, no broadcast is sent.
        webBasedHomeFragment.context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(hideProgressIntent)
        }
    }
}
