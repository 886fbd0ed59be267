/*
 * The one-method contract through which a host receives its WebViewDelegate.
 */
package web.host;

/**
 * Holds a web view and the delegate that acts for it.
 */
public interface WebViewHost {

    void setDelegate(WebViewDelegate delegate);
}
