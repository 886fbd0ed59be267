/*
 * Loads the user's transaction pages one after another through an ApiCall and reports the combined
 * list to the billing service's onSsoRestoreResult. It also keeps an optional PurchaseCallback
 * informed of progress. The inner PageLoader holds the only mutable state, a list that
 * onPageLoaded grows page by page. onLoadFinished or onLoadFailed wraps that list in a
 * TransactionResult with a true or false status. The service always hears before the listener
 * does, and the listener is still notified when no service is available.
 */
package app.billing;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import app.paging.PageLoader;
import app.purchases.PurchaseCallback;
import app.purchases.ServiceBinder;
import app.remote.ApiCall;
import app.remote.ApiException;
import app.remote.AuthSession;

public class TransactionFetchRunnable implements Runnable {

    private final Activity activity;
    private final ServiceBinder serviceBinder;
    private final AuthSession repository;
    private final PurchaseCallback listener;

    public TransactionFetchRunnable(Activity activity, AuthSession repository, Binder serviceBinder, PurchaseCallback listener) {
        this.activity = activity;
        this.repository = repository;
        this.serviceBinder = (ServiceBinder) serviceBinder;
        this.listener = listener;
    }

    /**
     * A null service means the result is dropped silently, while the callers still go on to notify
     * the listener.
     */
    private void deliverResult(TransactionResult result) {
        BillingSPService service = serviceBinder.getService();
        if (service == null) {
            return;
        }
        service.onSsoRestoreResult(result);
    }

    private class TransactionFetchCallback implements PageLoader<PurchasedTransactionList> {

        private final Activity activity;
        private PurchasedTransactionList transactions;

        TransactionFetchCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * Pages merged before the error stay in the result, so a failure can carry a partial list
         * with a false status, or a null list if no page arrived.
         */
        @Override
        public void onLoadFailed(Exception exception) {
            String message = exception.getMessage();
            ApiResponseStatus status = new ApiResponseStatus(false, message);
            deliverResult(new TransactionResult(transactions, status));

            if (listener != null) {
                listener.onError(message);
            }
        }

        @Override
        public void onLoadFinished() {
            ApiResponseStatus status = new ApiResponseStatus(true, null);
            deliverResult(new TransactionResult(transactions, status));

            if (listener != null) {
                listener.onComplete();
            }
        }

        /**
         * The first page's list object becomes the accumulator and later pages are merged into it;
         * lastMin and lastMax go to onProgress unchanged.
         */
        @Override
        public void onPageLoaded(PurchasedTransactionList result, int page, int lastMin, int lastMax) {
            if (transactions == null) {
                transactions = result;
            } else {
                transactions.merge(result);
            }

            if (listener != null) {
                listener.onProgress(lastMin, lastMax);
            }
        }

        /**
         * Uses the activity captured by the callback; an ApiException from the repository
         * propagates to whoever calls loadPage.
         */
        @Override
        public PurchasedTransactionList loadPage(int page) throws ApiException {
            return repository.fetchTransactionPage(activity, page);
        }

    }

    private void startFetch() {
        TransactionFetchCallback loadResponse = new TransactionFetchCallback(activity);
        new ApiCall<>(loadResponse).execute();
    }

    @Override
    public void run() {
        startFetch();
    }
}
