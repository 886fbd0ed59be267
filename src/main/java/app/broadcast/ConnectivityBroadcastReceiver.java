/*
 * On every connectivity broadcast, asks the system ConnectivityManager for the active network and
 * hands the listener given at construction a single boolean; the receiver keeps no other state
 * between broadcasts.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the system connectivity broadcast and tells its listener whether a network is connected
 * now (ConnectivityReceiver registers it while the app is resumed).
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onConnectivityChanged(boolean connectivityEnabled);
    }

    private final Listener listener;

    public ConnectivityBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both end in false, so
        // the listener is called on every broadcast and never sees a null network.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        listener.onConnectivityChanged(network != null && network.isConnected());
    }
}
