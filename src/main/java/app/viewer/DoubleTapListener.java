/*
 * Single no-argument notice, called by DoubleTapWebView when it reports a double tap.
 */
package app.viewer;

public interface DoubleTapListener {
    void onDoubleTap2();
}
