package app.billing.inapp

import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.TransactionResult

/**
 * Manages the restoration of previous purchases.
 */
internal class PurchaseRestorer(private val service: BillingSPService?) {

    /**
     * Reports a transaction result of a restore.
     */
    fun onRestoreResult(typeToRestore: String, reportResult: Boolean, transactionResult: TransactionResult) {
        // When reportResult is false only the verified result is sent, not the per-type restore
        // outcome.
        if (reportResult) {
            service?.onRestoreResult(typeToRestore, transactionResult.isSuccessful())
        }
        service?.onVerifiedResult(transactionResult)
    }

    /**
     * Marks the given type as restored and checks whether the restore is complete.
     */
    fun restoreForType(type: String) {
        // Nothing happens if the service is null.
        service?.apply {
            onRestoreResult(type, true)
            // The restore type is always reported as successful before the completion check runs.
            checkRestoreCompletion(false)
        }
    }
}
