/*
 * Drives the controls around an SSO login WebView. A page start shows the progress view, and a
 * page finish or an error hides it. Each finished page sets the back and forward buttons from the
 * WebView history. Every view is optional and is skipped when null, and productId only tags the
 * error log.
 */
package feeds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger;

/**
 * The client of the web login of an SSO product: shows the progress view while a page loads and
 * enables the back and forward buttons as the page history allows.
 */
public class SsoWebViewClient extends WebViewClient {
    /**
     * Any of the three views may be null. Every use checks for that first.
     */
    private final View progressView;
    private final View backButton;
    private final View forwardButton;
    private final String productId;

    public SsoWebViewClient(Activity activity, WebView webView, String loginUrl, View progressView,
                            View backButton, View forwardButton, String productId) {
        this.progressView = progressView;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.productId = productId;
        // Sets the buttons once at construction, so they match the WebView before its first page
        // finishes.
        updateButtons(webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        updateButtons(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Hides the progress view so it does not stay up after a failed load. The buttons are left
        // as they are, and only onPageFinished updates them.
        Logger.error("SSO web login of " + productId + " failed: " + description);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    private void updateButtons(WebView view) {
        if (backButton != null) {
            // canGoBack and canGoForward read the WebView's own history list.
            backButton.setEnabled(view.canGoBack());
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(view.canGoForward());
        }
    }
}
