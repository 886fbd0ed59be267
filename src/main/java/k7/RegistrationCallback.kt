/*
 * A single-method callback, usable as a Kotlin lambda, that receives the TransactionResult of a
 * registration.
 */
package k7

import com.ralsavia.billing.services.TransactionResult

/**
 * Told the outcome of registering a store purchase with the server (InAppReceiptRegister).
 */
fun interface RegistrationCallback {
    fun onRegistered(result: TransactionResult)
}
