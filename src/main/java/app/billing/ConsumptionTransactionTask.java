/*
 * Fetches the consumption transactions for one issue in the background and passes the result to
 * the billing service and an optional listener on the main thread. doInBackground turns a thrown
 * exception into a failed ApiResponseStatus that carries the message and a null list, and it tags
 * every result with the issue's section. onPostExecute delivers to the service first, then to the
 * listener, and then drops the service reference.
 */
package app.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import app.remote.AuthSession;

public class ConsumptionTransactionTask extends AsyncTask<Void, Void, TransactionResult> {

    private TransactionListener listener;
    private BillingSPService billingService;
    private final AuthSession repository;
    private final IssueModel issue;

    public ConsumptionTransactionTask(TransactionListener listener, AuthSession repository, BillingSPService billingService, IssueModel issue) {
        this.listener = listener;
        this.repository = repository;
        this.billingService = billingService;
        this.issue = issue;

    }

    /**
     * The issue's store transaction id is sent as the issue id and its folder name as the magazine
     * id. A null billingService makes getApplicationContext throw NullPointerException, which
     * doInBackground catches and reports as a failed status.
     */
    private PurchasedTransactionList fetchTransactions() {
        Context context = billingService.getApplicationContext();
        String issueId = issue.getStoreTransactionId();
        String magazineId = issue.getFolderName();
        return repository.fetchIssueConsumptionTransactions(context, issueId, magazineId);
    }

    private void deliverResult(TransactionResult result) {
        if (billingService != null) {
            billingService.onPurchaseResult(result);
        }
    }

    private void notifyListener(TransactionResult result) {
        if (listener != null) {
            listener.onTransactionResult(result);
        }
    }

    @Override
    protected TransactionResult doInBackground(Void... voids) {
        PurchasedTransactionList purchasedList = null;
        String errorMessage = null;
        boolean isSuccessful = true;

        try {
            purchasedList = fetchTransactions();
        } catch (Exception exception) {
            Log.e("MagReader", "BillingService.requestConsumptionIssueTransactions - " + exception.getMessage());
            isSuccessful = false;
            errorMessage = exception.getMessage();
        }

        String section = issue.getSection();
        ApiResponseStatus status = new ApiResponseStatus(isSuccessful, errorMessage);
        return new TransactionResult(section, purchasedList, status);
    }

    @Override
    protected void onPostExecute(TransactionResult result) {
        deliverResult(result);
        notifyListener(result);
        // Once this is cleared, deliverResult's null check skips any later delivery, and the
        // finished task no longer holds the service.
        billingService = null;
    }
}
