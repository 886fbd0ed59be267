/*
 * A WebViewDelegate that only stores the host it is given and returns it from getHost.
 */
package web.host;

/**
 * The delegate a host starts with, until another one is set: it only knows its host.
 */
public class DefaultWebViewDelegate implements WebViewDelegate {

    private final WebViewHost host;

    public DefaultWebViewDelegate(WebViewHost host) {
        this.host = host;
    }

    @Override
    public WebViewHost getHost() {
        return host;
    }
}
