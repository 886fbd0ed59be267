package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsavia.reader.util.ConnectionChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers receivers for one custom connectivity action and keeps them so they can all be
 * unregistered.
 */
public class ConnectivityObserver {
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final Context context;

    public ConnectivityObserver(Context context) {
        this.context = context;
        // A ConnectionChangeReceiver is registered on construction and stays registered:
        // unregisterAll takes down only the receivers added through register.
        context.registerReceiver(new ConnectionChangeReceiver(), new IntentFilter("connectivityObserver.change.action"));
    }

    public void register(BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter("connectivityObserver.change.action"));
        receivers.add(receiver);
    }

    /**
     * The first receiver that was not registered throws and stops the loop, so later receivers
     * stay registered. The list is cleared, so no receiver is unregistered twice.
     */
    public void unregisterAll() {
        try {
            for (BroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receivers.clear();
    }

    /**
     * Broadcasts the same action string that register() filters on.
     */
    public void notifyChange() {
        context.sendBroadcast(new Intent("connectivityObserver.change.action"));
    }
}
