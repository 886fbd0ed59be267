/*
 * A Runnable that makes one blocking purchase registration call and always ends with exactly one
 * callback. Success and failure both arrive folded into a TransactionResult.
 */
package k7

import app.log.Logger
import app.remote.AuthSession
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.services.TransactionResult
import com.ralsavia.paperlitcore.api.ApiResponseStatus

/**
 * Registers one store purchase with the server: posts it to the purchase upload request and hands
 * the transactions the server answers with (or the failure) to the callback.
 */
class RegistrationTask(
    private val api: AuthSession,
    private val data: TransactionRegistrationRequestData,
    private val callback: RegistrationCallback
) : Runnable {

    override fun run() {
        // Any exception becomes a failed status that carries its message, with a null transaction
        // list, so the callback still runs after a network or server error.
        val result = try {
            val transactions = api.fetchPurchaseList(data.toJson(), 0)
            TransactionResult(data, transactions, ApiResponseStatus(true, null))
        } catch (e: Exception) {
            Logger.error("Registering the purchase of " + data.storeProductId + " failed: " + e.message)
            TransactionResult(data, null, ApiResponseStatus(false, e.message))
        }
        // Runs on whichever thread executed the task. The callback must switch threads itself if
        // it touches views.
        callback.onRegistered(result)
    }
}
