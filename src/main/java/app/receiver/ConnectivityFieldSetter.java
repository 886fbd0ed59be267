/*
 * Assigns the package-private callback field of a ConnectivityReceiver from outside that class.
 */
package app.receiver;

// field setter for ConnectivityReceiver
public final class ConnectivityFieldSetter {
    public static void setCallback(ConnectivityReceiver receiver, ConnectivityObserver callback) { receiver.callback = callback; }
}
