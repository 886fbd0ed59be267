/*
 * Lets a page host receive, through setCallback, the callback to answer through while one of its
 * links is handled.
 */
package bridge;

/**
 * A web page host that the app talks back to while it handles a link from the page (a native or
 * "ppbt" link): the client hands it the callback for that link.
 */
public interface JsBridge {

    void setCallback(BridgeCallback callback);
}
