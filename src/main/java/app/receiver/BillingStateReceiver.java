/*
 * Keeps the AppSettings parsed from the billing config current and replaces them whenever a
 * broadcast brings new data. The constructor parses the config's name with its key. onReceive
 * updates the config with the string extra, parses that same string with the config's key, and
 * then sends a local broadcast so listeners can read the new settings through getAppSettings.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics2.AppSettings;
import billing.BillingConfig;
import billing.BillingSettingsParser;

public class BillingStateReceiver extends BroadcastReceiver {
    private static BillingStateReceiver instance;
    private Context context;
    private BillingConfig config;
    private final BillingSettingsParser parser;
    private AppSettings appSettings;

    private BillingStateReceiver(Context context, BillingConfig config) {
        this.context = context;
        this.config = config;
        this.parser = new BillingSettingsParser();
        this.appSettings = this.parser.parse(config.getKey(), config.getName());
    }

    /**
     * Double-checked lazy creation: the first call builds the one instance from its arguments, and
     * later calls return that instance, so their context and config are not used.
     */
    public static BillingStateReceiver getInstance(Context context, BillingConfig config) {
        if (instance == null) {
            synchronized (BillingStateReceiver.class) {
                if (instance == null) {
                    instance = new BillingStateReceiver(context, config);
                }
            }
        }

        return instance;
    }

    private void notifyUpdated() {
        Intent intent = new Intent("FirebaseBillingReceiver.updateIntent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public AppSettings getAppSettings() {
        return this.appSettings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.config.update(intent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));
        this.appSettings = this.parser.parse(this.config.getKey(), intent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));
        // This is sent only after appSettings has been replaced, so a listener that reacts to it
        // reads the new settings.
        this.notifyUpdated();
    }
}
