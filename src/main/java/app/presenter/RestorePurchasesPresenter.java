/*
 * Runs a restore-purchases round with a progress indicator and a snackbar. restorePurchases shows
 * progress, listens for the billing transactions-updated broadcast, asks the billing service to
 * restore and starts a RestoreTimeout. Whichever comes first ends the round: the broadcast hides
 * progress, stops listening, cancels the timeout and shows the completed message, while the
 * timeout hides progress, stops listening and shows the completed title. cancel() ends a round
 * without any message.
 */
package app.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bootstrap.RestoreTimeout;
import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;

public class RestorePurchasesPresenter implements RestoreTimeout.RestoreTimeoutListener {

    private Activity activity;
    private final LocalBroadcastManager broadcastManager;
    private RestoreTimeout restoreTimeout;

    public RestorePurchasesPresenter(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    private BroadcastReceiver transactionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCompletedMessage();
        }
    };

    @Override
    public void onTimeout(RestoreTimeout src) {
        showCompletedTitle();
    }

    private void showCompletedTitle() {
        sendHideProgress();
        unregisterTransactionsReceiver();
        showSnackbar(R.string.sp_restore_completed_title);
    }

    /**
     * Shows the complete message.
     */
    private void showCompletedMessage() {
        cancelRestoreTimeout();
        sendHideProgress();
        unregisterTransactionsReceiver();
        showSnackbar(R.string.sp_restore_completed_message);
    }

    public void cancel() {
        cancelRestoreTimeout();
        unregisterTransactionsReceiver();
    }

    /**
     * Cancel the restore timeout and remove the listener.
     */
    private void cancelRestoreTimeout() {
        if (restoreTimeout != null) {
            restoreTimeout.cancel();
            restoreTimeout.removeListener(this);
        }
        // Cleared even when no timeout was running, so repeated calls from cancel() and
        // showCompletedMessage() do nothing further.
        restoreTimeout = null;
    }

    /**
     * Start the restore timeout.
     */
    private void startRestoreTimeout() {
        // The timeout is created with 5000 and has this presenter as its listener. When
        // billingService is null no restore is requested, so only the timeout or cancel() ends the
        // round.
        restoreTimeout = new RestoreTimeout(5000);
        restoreTimeout.addListener(this);
        restoreTimeout.start();
    }

    /**
     * Sends a broadcast asking the home activity to hide the progress view.
     */
    private void sendHideProgress() {
        Intent i = new Intent("PPNativeHomeActivity.hideProgress");
        broadcastManager.sendBroadcast(i);
    }

    /**
     * Registers the transactions receiver.
     */
    private void registerTransactionsReceiver() {
        broadcastManager.registerReceiver(transactionsReceiver, new IntentFilter("BillingService.transactionsUpdated"));
    }

    private void sendShowProgress() {
        Intent i = new Intent("PPNativeHomeActivity.showProgress");
        broadcastManager.sendBroadcast(i);
    }

    private void showSnackbar(int resId) {
        // Depends on the activity stored by restorePurchases; the snackbar shows on that
        // activity's content view.
        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(resId), Snackbar.LENGTH_LONG).show();
    }

    private void unregisterTransactionsReceiver() {
        broadcastManager.unregisterReceiver(transactionsReceiver);
    }

    public void restorePurchases(Activity activity, BillingSPService billingService, String reason) {
        this.activity = activity;
        // show progress while the restore runs
        sendShowProgress();

        // The receiver is registered before the restore request, so an update broadcast sent while
        // the request runs is not missed.
        registerTransactionsReceiver();

        if (billingService != null) {
            billingService.restoreAllTransactions(reason, null);
        }

        startRestoreTimeout();
    }
}
