/*
 * Checks whether an issue has been bought and opens it if so. The constructor injects dependencies
 * and starts binding the billing service. startPurchaseCheck runs a ConsumptionTransactionTask at
 * once if the service is connected. If not, it marks the check as pending and the connection
 * callback runs it later. The task reports through onPurchaseResult, which either opens the issue
 * through the navigator or posts an error toast through tracker.
 */
package app.bootstrap;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import app.billing.ConsumptionTransactionTask;
import app.billing.PurchaseResultListener;
import app.purchases.ServiceBinder;
import app.remote.RalsaviaApiClient;
import app.navigation.IssueListener;
import app.executor.PostExecutionThread;

public class PurchaseHandler implements PurchaseResultListener {

    IssueListener navigator;
    RalsaviaApiClient store;
    PostExecutionThread tracker;

    private FragmentActivity activity;
    private IssueModel issue;
    private BillingSPService billingService;
    /**
     * Set when a check is requested before the service connects, and cleared at the start of every
     * check.
     */
    private boolean pendingPurchase;
    private ServiceConnection billingConnection;

    public PurchaseHandler(FragmentActivity activity, IssueModel issue) {
        this.activity = activity;
        this.issue = issue;
        initialize();
    }

    private void setPendingPurchase() {
        pendingPurchase = true;
    }

    private void bindBillingService(Context context) {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ServiceBinder binder = (ServiceBinder) service;
                billingService = binder.getService();
                // Replays a check that was requested while the service was not yet connected.
                if (pendingPurchase) {
                    startPurchaseCheck();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                billingService = null;

            }
        };

        BillingSPService.bindToService(context, billingConnection);
    }

    /**
     * Linear scan that returns the first transaction whose issue ids contain the name, or null
     * when none match or the list is empty.
     */
    private PurchasedTransaction findTransaction(String issueName, PurchasedTransactionList list) {
        for (PurchasedTransaction t : list.getTransactions()) {
            if (t.getIssueIds().contains(issueName))
                return t;
        }
        return null;
    }

    private void initialize() {
        Injector.injectPurchaseHandler(this);

        bindBillingService(activity);
    }

    private void showError() {
        Toast.makeText(activity, activity.getString(R.string.sp_something_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * onPurchaseResult may run off the UI thread, so the toast is handed to tracker instead of
     * being shown directly.
     */
    private void showErrorOnMainThread() {
        tracker.post(this::showError);
    }

    @Override
    public void onPurchaseResult(TransactionResult result) {
        boolean contentIsPurchased = false;
        PurchasedTransaction transaction = null;
        // A failed result and a successful one with no matching transaction both end in the error
        // toast.
        if (result.isSuccessful()) {
            PurchasedTransactionList list = result.getTransactions();
            transaction = findTransaction(issue.getFolderName(), list);
            contentIsPurchased = transaction != null;
        }
        if (contentIsPurchased) {
            // Opens at page 0, using the issue id from the matched transaction instead of the
            // folder name used to find it.
            navigator.open(activity, issue, 0, transaction.getIssueId());
        } else {
            showErrorOnMainThread();
        }
    }

    public void startPurchaseCheck() {
        // The flag is cleared first, so a replay from onServiceConnected does not re-trigger. It
        // is set again only if the service is still missing.
        pendingPurchase = false;
        if (billingService != null) {
            ConsumptionTransactionTask task = new ConsumptionTransactionTask(this, store,
                    billingService, issue);
            task.execute();
        } else {
            setPendingPurchase();
        }
    }

}
