/*
 * Sends the system's connectivity broadcast twice, first with a disconnected Wi-Fi network set as
 * active, then with a connected one. It records the app's local broadcasts on the two action names
 * used for the offline and online notices. The main looper is idled after each send, so the
 * receiver has run before the network changes again. The recorded order must be offline, then
 * online, once each.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The system's connectivity broadcast becomes the app's offline / online notice. */
public class ConnectionChangeTest extends AppTest {

    @Test
    public void connectivityChangeTellsTheAppOfflineThenOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline");
        filter.addAction("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the part after the last dot is kept, so the full offline action is recorded
                // as applicationWentOffline.
                heard.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling here runs the receiver while the disconnected network is still active, before it
        // is switched to connected.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // Exactly two notices in this order; a missing, extra or repeated notice fails the test.
        assertEquals(List.of("applicationWentOffline", "applicationWentOnline"), heard);
    }
}
