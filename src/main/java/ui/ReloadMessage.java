/*
 * A broadcast receiver that, on any intent it gets, checks network availability. When a network is
 * available, it sends the local broadcast "PPNativeHomeActivity.appwentonline" within the app's
 * process.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.HttpClient;

/**
 * Waits, while the home screen is offline, for the network to come back and then tells the home
 * screen that the app went online, so it loads its content again.
 */
public class ReloadMessage extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read, so every broadcast the receiver is
        // registered for leads to the check. Without a network nothing is sent.
        if (new HttpClient().isNetworkAvailable(context)) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
        }
    }
}
