/*
 * A single abstract method, so Java callers can pass it as a lambda.
 */
package app.billing;

import com.ralsavia.billing.services.TransactionResult;

/**
 * Gets the result of a transaction task (ConsumptionTransactionTask) on the main thread.
 */
public interface TransactionListener {
    void onTransactionResult(TransactionResult result);
}
