/*
 * Forwards network connectivity changes to a ConnectivityObserver while its owner is resumed. Each
 * onResume registers a new ConnectivityBroadcastReceiver for CONNECTIVITY_ACTION and records it,
 * and that receiver's callback ignores the connectivity flag and calls callback.notifyChange.
 * onPause unregisters every recorded receiver and then calls callback.unregisterAll.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.bootstrap.Injector;
import app.broadcast.ConnectivityBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityReceiver implements PauseResumeListener {

    /**
     * Holds every receiver registered by onResume; entries are not removed when onPause
     * unregisters them.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    private final Context context;

    ConnectivityObserver callback;

    public ConnectivityReceiver(Context context) {
        this.context = context;
        // callback must be set by this injection before any connectivity change or pause, since
        // both paths call it directly.
        Injector.injectConnectivityReceiver(this);
    }

    private ConnectivityBroadcastReceiver createReceiver() {
        return new ConnectivityBroadcastReceiver(this::onConnectivityChanged);
    }

    private void onConnectivityChanged(boolean connectivityEnabled) {
        callback.notifyChange();
    }

    private void registerReceiver() {
        ConnectivityBroadcastReceiver connectivityReceiver = createReceiver();
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.add(connectivityReceiver);
    }

    @Override
    public void onPause() {
        for (BroadcastReceiver receiver : receivers) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught so the loop reaches every receiver and callback.unregisterAll still runs.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        callback.unregisterAll();
    }

    @Override
    public void onResume() {
        registerReceiver();
    }
}
