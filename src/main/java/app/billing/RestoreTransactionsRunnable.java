/*
 * Restores the user's purchased transactions page by page and reports the merged list to the
 * billing service. The constructor passes the new instance to BillingCallbacks.notifyPurchase. run
 * starts an ApiCall driven by an inner PageLoader that merges each loaded page into one list. On
 * finish or on failure, that list goes to reportRestoreResult. reportResult does nothing when the
 * binder no longer returns a service. Otherwise it calls markRestoreDone with 3 and the success
 * flag, then processRedeemResult with a null issue id.
 */
package app.billing;

import android.content.Context;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import app.paging.PageLoader;
import app.purchases.ServiceBinder;
import app.remote.ApiCall;
import app.remote.AuthSession;
import billing.BillingCallbacks;
import app.executor.ThreadExecutor;

public class RestoreTransactionsRunnable implements Runnable {

    AuthSession                      repository;
    ThreadExecutor                   listener;
    private final Context            context;
    private final ServiceBinder      serviceBinder;

    public RestoreTransactionsRunnable(Context context, Binder serviceBinder) {
        this.context       = context;
        this.serviceBinder = (ServiceBinder) serviceBinder;

        BillingCallbacks.notifyPurchase(this);
    }

    private void reportRestoreResult(boolean isSuccess, PurchasedTransactionList purchasedList, String errorMessage) {
        BillingSPService service = serviceBinder.getService();
        if (service == null) {
            return;
        }
        service.markRestoreDone(3, isSuccess);
        service.processRedeemResult(isSuccess, purchasedList, errorMessage, null);
    }

    /**
     * The first page's list becomes the accumulator and later pages are merged into it in arrival
     * order. A failure therefore reports whatever pages loaded before the error, or null if none
     * did.
     */
    private class RestoreTransactionsCallback implements PageLoader<PurchasedTransactionList> {

        private PurchasedTransactionList transactions;

        @Override
        public void onLoadFailed(Exception exception) {
            String message = exception.getMessage();
            reportRestoreResult(false, transactions, message);
        }

        @Override
        public void onLoadFinished() {
            boolean isSuccess = true;
            reportRestoreResult(isSuccess, transactions, null);
        }

        @Override
        public void onPageLoaded(PurchasedTransactionList result, int page, int lastMin, int lastMax) {
            if (transactions == null) {
                transactions = result;
            } else {
                transactions.merge(result);
            }
        }

        @Override
        public PurchasedTransactionList loadPage(int page) {
            // Each page is fetched with the runnable's context, so the repository field must
            // already be assigned.
            return repository.fetchRestoreTransactions(context, page);
        }

    }

    private void startRestore() {
        RestoreTransactionsCallback loadResponse = new RestoreTransactionsCallback();
        new ApiCall<>(loadResponse).execute();
    }

    @Override
    public void run() {
        startRestore();
    }
}
