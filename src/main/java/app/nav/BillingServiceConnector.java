/*
 * Connects to BillingSPService and redeems purchase tokens, reporting the outcome through a
 * RedeemCallback. start stores the Context and callback, injects dependencies and binds, and
 * onServiceConnected then redeems a queued token. redeem registers resultReceiver for the redeem
 * broadcast and starts verification; the receiver shows a toast and calls the callback. release
 * unbinds, unregisters and drops the callback. broadcastManager must be set before redeem or
 * release, since both use it without a null check.
 */
package app.nav;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.util.Stack;

import app.bootstrap.Injector;
import app.config2.ThemeResolver;
import app.purchases.ServiceBinder;

/**
 * Binds to the billing service and redeems purchase tokens. Tokens requested
 * before the service is connected are queued and redeemed once it connects.
 */
public class BillingServiceConnector {

    private ServiceConnection connection;
    private BillingSPService service;
    private RedeemCallback callback;
    private Context context;

    /**
     * Package-private so that BroadcastManagerBinder can assign it.
     */
    LocalBroadcastManager broadcastManager;
    /**
     * True only if bindToService reported success, and release unbinds only in that case.
     */
    private boolean bound;
    /**
     * Holds tokens waiting for a connection. Because it is a Stack, the most recent token is
     * popped first.
     */
    private Stack<String> pendingRedeems = new Stack<>();

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra defaults to false and is handled as a failure.
            boolean transaction = intent.getBooleanExtra("BillingService.transactionResult", false);

            if (transaction) {
                PurchasedTransactionList transactions = (PurchasedTransactionList) intent.getParcelableExtra("BillingService.transactionList");
                String message = context.getString(new ThemeResolver().getSurfaceColor(context));
                // The resolved resource string is used as a format pattern, filled with the count
                // of redeemed transactions.
                Toast.makeText(context, String.format(message, transactions.getCount()), Toast.LENGTH_LONG).show();

                if (callback != null) {
                    callback.onRedeemSuccess();
                }

            } else {
                Toast.makeText(context, context.getString(R.string.sp_something_wrong), Toast.LENGTH_LONG).show();

                if (callback != null) {
                    callback.onRedeemFailure();
                }
            }
        }
    };

    private void enqueueRedeem(String token) {
        pendingRedeems.add(token);
    }

    private void bindBillingService(Context context) {
        this.connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ServiceBinder serviceBinder = (ServiceBinder) binder;
                service = serviceBinder.getService();
                // Pops one token, the most recently queued, each time the connection comes up.
                redeemPending();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With service null, later redeem calls queue their token again until the service
                // reconnects.
                service = null;
            }
        };

        this.bound = BillingSPService.bindToService(context, this.connection);
    }

    private void redeemPending() {
        if (!pendingRedeems.isEmpty()) {
            String token = pendingRedeems.pop();
            redeem(token);
        }
    }

    private void initialize() {
        Injector.inject(this);
        bindBillingService(this.context);
    }

    public void release() {
        if (this.connection != null && this.bound) {
            context.unbindService(this.connection);
        }
        this.connection = null;
        broadcastManager.unregisterReceiver(resultReceiver);
        this.broadcastManager = null;
        this.callback = null;
    }

    public void start(Context context, RedeemCallback callback) {
        // Both fields must be set before initialize, which binds using this.context.
        this.context = context;
        this.callback = callback;

        initialize();
    }

    public void redeem(String purchaseToken) {
        if (service != null) {
            // The receiver is registered before verification starts, so the result broadcast has a
            // listener when it arrives.
            broadcastManager.registerReceiver(resultReceiver,
                    new IntentFilter("BillingService.transactionsRedeem"));
            this.service.startPurchaseVerification(purchaseToken);

        } else {
            enqueueRedeem(purchaseToken);
        }
    }

    public interface RedeemCallback {

        void onRedeemSuccess();

        void onRedeemFailure();
    }
}
