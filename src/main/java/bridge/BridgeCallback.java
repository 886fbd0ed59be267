/*
 * Pairs with JsBridge.setCallback: a bridge receives a callback holding itself, and the code that
 * finishes handling the link reads the bridge back through getBridge.
 */
package bridge;

/**
 * The pending answer to a link the app took over from a page: it knows the bridge of the page the
 * link came from, so the answer goes back to that page.
 */
public class BridgeCallback {

    private final JsBridge bridge;

    public BridgeCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    public JsBridge getBridge() {
        return bridge;
    }
}
