/*
 * Receives billing events: the connected billing service, and purchase updates that carry a
 * restore runnable.
 */
package billing;

import app.billing.RestoreTransactionsRunnable;

import com.ralsavia.billing.services.BillingSPService;

public interface BillingCallback {
    void onServiceConnected(BillingSPService service);
    void onPurchaseUpdated(RestoreTransactionsRunnable restore);
}
