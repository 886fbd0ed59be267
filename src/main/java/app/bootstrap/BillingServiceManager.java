/*
 * Keeps a billing service bound to an activity and, when the configuration enables the billing
 * store, also starts and binds the Firebase database service and listens for its update
 * broadcasts. The constructor stores the activity and calls Injector.injectBillingServiceManager;
 * settings, broadcastManager and updateReceiver must be set before attachActivity or release run,
 * or they throw. The calls go in order: attachActivity binds, then release unbinds. Both service
 * fields are filled and cleared only by the ServiceConnection callbacks, so getBillingService and
 * onActivityResult see null until binding completes.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.reader.util.ParamsReplacer;

import app.config2.AppConfiguration;
import app.purchases.ServiceBinder;
import app.receiver.BillingStateReceiver;
import app.remote.AuthSession;
import firebase.FirebaseServiceBinder;

public class BillingServiceManager {

    LocalBroadcastManager broadcastManager;
    BillingStateReceiver updateReceiver;
    AppConfiguration settings;
    AuthSession homeStore;

    private Activity activity;
    private ServiceConnection billingConnection;
    private ServiceConnection databaseConnection;
    private BillingSPService billingService;
    private FirebaseDatabaseService databaseService;

    public BillingServiceManager(Activity activity) {
        this.activity = activity;
        Injector.injectBillingServiceManager(this);
    }

    private void bindDatabaseService(final String projectKey) {
        // The receiver is registered before the database service is launched, so update broadcasts
        // sent right after launch can still reach it.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("FirebaseDatabaseService.updateIntent"));
        databaseConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                FirebaseServiceBinder binder = (FirebaseServiceBinder) service;
                databaseService = binder.getService();
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                databaseService = null;
            }
        };

        // The raw project key from the configuration goes through ParamsReplacer, and only the
        // replaced value reaches the launched service.
        final String billingProjectKey = ParamsReplacer.replaceIn(projectKey);
        FirebaseDatabaseService.launch(activity, billingProjectKey);
        FirebaseDatabaseService.bind(activity, databaseConnection);
    }

    public BillingSPService getBillingService() {
        return billingService;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;

        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ServiceBinder binder = (ServiceBinder) service;
                billingService = binder.getService();
                // This reads the field when the connection arrives, so the service gets whatever
                // activity is attached then, not the one passed to the earlier bind call.
                billingService.setActivity(BillingServiceManager.this.activity);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                billingService = null;

            }
        };
        // Each call makes a new connection and overwrites billingConnection, so only the latest
        // connection is unbound in release.
        BillingSPService.bindToService(this.activity, billingConnection);

        if (settings.isBillingStoreEnabled()) {
            bindDatabaseService(settings.getProjectKey());
        }
    }

    public void release() {
        if (billingService != null) {
            billingService.refreshBillingClient();
            billingService = null;
        }
        // This runs even if the service never connected, because the bind request itself holds the
        // connection; it needs attachActivity to have run first.
        activity.unbindService(billingConnection);

        // The database connection is unbound only once its service has connected, while the
        // receiver below is unregistered either way.
        if (databaseService != null) {
            activity.unbindService(databaseConnection);
            databaseConnection = null;
        }
        broadcastManager.unregisterReceiver(updateReceiver);
        activity = null;
    }

    /**
     * Results that arrive before the billing service connects are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingService != null)
            billingService.handleActivityResult(requestCode, resultCode, data);
    }
}
