/*
 * Wraps one WebView as a WebViewHost. Its delegate starts as a DefaultWebViewDelegate bound to
 * this holder, and setDelegate replaces it.
 */
package app.advertising2;

import android.webkit.WebView;

import web.host.DefaultWebViewDelegate;
import web.host.WebViewDelegate;
import web.host.WebViewHost;

public class WebViewHolder implements WebViewHost {
    @Override
    public void setDelegate(WebViewDelegate callback) {
        this.listener = callback;
    }

    private WebViewDelegate listener = new DefaultWebViewDelegate(this);
    private final WebView webView;

    WebViewHolder(WebView view) {
        this.webView = view;
    }
}
