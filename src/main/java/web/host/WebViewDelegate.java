package web.host;

/**
 * Acts for a web view host: set on the host with WebViewHost.setDelegate.
 */
public interface WebViewDelegate {

    /** The host this delegate acts for. */
    WebViewHost getHost();
}
