/*
 * Holds a WebView and a presenter delegate; the delegate starts as a DefaultPresenterDelegate
 * bound to this object, and setDelegate replaces it.
 */
package app.navigation;

import android.webkit.WebView;

import presenter.DefaultPresenterDelegate;
import presenter.PresenterDelegate;
import presenter.PresenterView;

public class WebViewPresenter implements PresenterView {

    private PresenterDelegate delegate;
    private WebView webView;

    public WebViewPresenter(WebView webView) {
        delegate = new DefaultPresenterDelegate(this);
        this.webView = webView;
    }

    @Override
    public void setDelegate(PresenterDelegate delegate) {
        this.delegate = delegate;
    }
}
