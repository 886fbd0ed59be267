/*
 * Lets a purchase-result listener be passed wherever a TransactionListener is expected: the
 * default onTransactionResult forwards each result unchanged to onPurchaseResult.
 */
package app.billing;

import com.ralsavia.billing.services.TransactionResult;

/**
 * Told whether a purchase check found the content bought (PurchaseHandler). A transaction task's
 * result is the purchase result.
 */
public interface PurchaseResultListener extends TransactionListener {
    void onPurchaseResult(TransactionResult result);

    @Override
    default void onTransactionResult(TransactionResult result) {
        onPurchaseResult(result);
    }
}
