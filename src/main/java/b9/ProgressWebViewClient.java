/*
 * Shows or hides a progress bar as its WebView's pages load, and routes navigations. A request for
 * the start url returns false, and so does any request when no listener was given, so the WebView
 * loads it itself. Every other url is logged and passed to the listener, and the method returns
 * true so the WebView does not load it. The bar becomes visible in onPageStarted and is hidden
 * again in onPageFinished or onReceivedError, so a failed load does not leave it showing. A null
 * bar turns off only the progress part.
 */
package b9;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.log.Logger;

/**
 * Shows a progress bar while its WebView loads, loads its start url in place and hands every
 * other navigation to a listener (or loads it in place when there is none).
 */
public class ProgressWebViewClient extends WebViewClient {

    /** Decides what happens with a link followed away from the start url. */
    public interface UrlOverrideListener {
        void onOverrideUrl(String url);
    }

    private final ProgressBar progressBar;
    private final String startUrl;
    private final UrlOverrideListener listener;
    private final String tag;

    public ProgressWebViewClient(Context context, ProgressBar progressBar, WebView webView, String startUrl,
                                 UrlOverrideListener listener, String tag) {
        this.progressBar = progressBar;
        this.startUrl = startUrl;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The newer request-based callback is turned into the string form, so both platform entry
        // points share one decision.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener == null || url.equals(startUrl)) {
            return false;
        }
        Logger.debug(tag + " - overriding url " + url);
        listener.onOverrideUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setProgressVisible(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setProgressVisible(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.error(tag + " - error " + errorCode + " loading " + failingUrl + ": " + description);
        setProgressVisible(false);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
     */
    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
