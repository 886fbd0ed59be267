package app.nav;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Assigns the broadcast manager to the connector's package-private field.
 */
public final class BroadcastManagerBinder {

    /**
     * Sets the package-private field from outside, as the connector needs it before redeem or
     * release.
     */
    public static void injectBroadcastManager(BillingServiceConnector connector, LocalBroadcastManager m) {
        connector.broadcastManager = m;
    }
}
