/*
 * Links an activity to the billing service in two ways. attach stores the callback, then listens
 * for local purchase broadcasts and binds to the service. Once the service is bound, the
 * connection hands it to the callback, and each purchase broadcast calls onBuyStateChanged. Both
 * paths do nothing while no callback is set.
 */
package purchases;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;

import app.purchases.ServiceBinder;

/**
 * Connects a view to the billing service: hands it the service once bound, and tells it when a
 * purchase changed what can be bought.
 */
public class BillingHelper {

    /** The view that uses the billing service. */
    public interface Callback {
        void onBillingServiceReady(BillingSPService billingService);

        void onBuyStateChanged();
    }

    private final Activity activity;
    private Callback callback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only a ServiceBinder yields the service; any other binder is ignored.
            if (callback != null && binder instanceof ServiceBinder) {
                callback.onBillingServiceReady(((ServiceBinder) binder).getService());
            }
        }

        // A disconnect is ignored, so the callback keeps whatever service it was handed earlier.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.onBuyStateChanged();
            }
        }
    };

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach(Callback callback) {
        // The callback is stored before registering and binding, so the first broadcast or
        // connection already finds it.
        this.callback = callback;
        // Only broadcasts with this action string, sent through LocalBroadcastManager in this
        // process, reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(purchaseReceiver, new IntentFilter("BillingService.Purchase"));
        BillingSPService.bindToService(activity, connection);
    }
}
