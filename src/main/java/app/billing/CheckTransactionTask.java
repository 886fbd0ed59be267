/*
 * Checks the purchased transactions for one issue on a background thread and hands the outcome to
 * the bound billing service. doInBackground calls checkTransactions, which asks the AuthSession
 * for the list; if that call throws, the message is logged and failure is reported with a null
 * list. Either way, reportResult passes the flag, list, error text and issue id to the service's
 * onRedeemResult from the background thread, because the task has no onPostExecute.
 */
package app.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Binder;
import android.util.Log;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import app.purchases.ServiceBinder;
import app.remote.AuthSession;

public class CheckTransactionTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final ServiceBinder serviceBinder;
    private final AuthSession repository;
    private final String issueId;

    public CheckTransactionTask(Activity activity, AuthSession repository, Binder serviceBinder, String issueId) {
        this.activity      = activity;
        this.repository    = repository;
        // The Binder is cast here, so a Binder of any other type fails with ClassCastException
        // when the task is built.
        this.serviceBinder = (ServiceBinder) serviceBinder;
        this.issueId       = issueId;
    }

    private void reportResult(boolean isSuccess, PurchasedTransactionList purchasedList, String errorMessage) {
        serviceBinder.getService().onRedeemResult(isSuccess, purchasedList, errorMessage, issueId);
    }

    private PurchasedTransactionList fetchTransactions() {
        return repository.fetchCheckTransactions(activity, issueId);
    }

    private void checkTransactions() {
        PurchasedTransactionList purchasedList = null;
        boolean                  isSuccess     = true;
        String                   errorMessage  = null;

        try {
            purchasedList = fetchTransactions();
        } catch (Exception exception) {
            Log.e("MagReader", "BillingService.checkTransactionResult - " + exception.getMessage());
            isSuccess    = false;
            errorMessage = exception.getMessage();
        }
        reportResult(isSuccess, purchasedList, errorMessage);
    }

    @Override
    protected Void doInBackground(Void... args) {
        checkTransactions();
        return null;
    }
}
