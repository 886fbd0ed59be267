/*
 * Shows the newsstand as a web page inside a WebView that fills the whole fragment. The address
 * comes from the hosting PPNativeHomeActivity's newsstand state and passes through
 * ServerAddress.fill before it loads. Each time a page finishes loading, the home screen tracks
 * the screen tag and a local broadcast hides its progress overlay. The WebView is created in
 * onCreateView and destroyed in onDestroyView, so a fragment whose view is recreated builds a
 * fresh one.
 */
package app.feeds

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.ServerAddress
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity

/**
 * Newsstand of a web-based template: the configured newsstand web page in place of the native
 * issue lists. When the page has loaded, the home screen tracks it and drops its loading overlay.
 */
class WebTemplateFragment : Fragment() {

    /**
     * The screen tag is fixed, so the home screen tracks every page the WebView finishes under
     * this one name.
     */
    companion object {
        private const val KEY_TEMPLATE = "TemplatedFragment.selectedTemplate"
        private const val SCREEN_TAG = "NativeHomeNewsstandFragment.tabbedContainerFragment"

        /**
         * The template number travels in the arguments bundle, which the fragment framework keeps
         * when it recreates the fragment.
         */
        fun newInstance(selectedTemplate: Int): WebTemplateFragment =
            WebTemplateFragment().apply {
                arguments = Bundle().apply { putInt(KEY_TEMPLATE, selectedTemplate) }
            }
    }

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        webView = view
        view.settings.javaScriptEnabled = true
        // onPageFinished runs for every page the WebView finishes, including later navigations, so
        // tracking and the hide broadcast repeat each time.
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageLoaded(SCREEN_TAG)
                // The page can finish after the fragment has detached; the context is then null
                // and no broadcast is sent.
                context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("PPNativeHomeActivity.hideProgress"))
                }
            }
        }
        // The address is null when the activity is another type or has no newsstand state; in that
        // case, and for an empty address, the WebView stays blank.
        val url = (activity as? PPNativeHomeActivity)?.newsstandState?.newsstandUrl
        if (!url.isNullOrEmpty()) {
            view.loadUrl(ServerAddress.fill(requireContext(), url))
        }
        return view
    }

    /** The page named by the tag is shown; the home screen tracks it. */
    fun onPageLoaded(tag: String) {
        (activity as? PPNativeHomeActivity)?.trackScreen(tag)
    }

    /**
     * The WebView is destroyed before the superclass call and the field is cleared, so the
     * fragment keeps no reference to a destroyed view.
     */
    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
