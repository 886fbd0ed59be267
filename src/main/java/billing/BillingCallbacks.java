/*
 * Holds one process-wide BillingCallback in a static field and forwards service and purchase
 * notifications to it.
 */
package billing;

import app.billing.RestoreTransactionsRunnable;

import com.ralsavia.billing.services.BillingSPService;

public class BillingCallbacks {

    /**
     * setCallback must run before either notify method, because with no callback set both of them
     * throw NullPointerException.
     */
    private static BillingCallback callback;

    public static void notifyService(BillingSPService service) {
        callback.onServiceConnected(service);
    }

    public static void notifyPurchase(RestoreTransactionsRunnable restore) {
        callback.onPurchaseUpdated(restore);
    }

    public static void setCallback(BillingCallback newCallback) {
        callback = newCallback;
    }
}
