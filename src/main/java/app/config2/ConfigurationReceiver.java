/*
 * Handles one broadcast that carries remote configuration JSON. It applies the data to the live
 * AppConfiguration, saves it through SettingsStore, then announces the change with a local
 * broadcast.
 */
package app.config2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConfigurationReceiver extends BroadcastReceiver {

    private final LocalBroadcastManager localBroadcastManager;
    private final AppConfiguration configuration;
    private final SettingsStore configurationStore;

    public ConfigurationReceiver(LocalBroadcastManager localBroadcastManager, AppConfiguration configuration, SettingsStore configurationStore) {
        this.localBroadcastManager = localBroadcastManager;
        this.configuration = configuration;
        this.configurationStore = configurationStore;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Unregisters before doing any work, so the receiver handles at most one delivery; a later
        // configuration broadcast needs a new registration.
        localBroadcastManager.unregisterReceiver(this);

        String remoteConfigurationData = intent.getStringExtra("FirebaseService.configuration");

        configuration.applyRemoteConfiguration(remoteConfigurationData);
        configurationStore.saveConfiguration(remoteConfigurationData);
        // Sent only after apply and save, so listeners that react to the update read the new
        // values.
        Intent updateConfigurationReceiver = new Intent("SPApplication.configurationUpdated");
        localBroadcastManager.sendBroadcast(updateConfigurationReceiver);
    }

}
