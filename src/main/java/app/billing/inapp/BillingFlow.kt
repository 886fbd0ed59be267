/*
 * Owns one InAppBilling, started when created with an InAppReceiptRegister built from the session
 * and executor. Price lookups, purchases, activity results and restores are forwarded to it.
 * refreshClient replaces that instance, so every later call goes to the new client.
 */
package app.billing.inapp

import android.app.Activity
import android.content.Intent
import app.executor.ThreadExecutor
import app.remote.AuthSession
import com.ralsavia.billing.services.BillingSPService
import requests.BillingRequest

/**
 * The billing service's way into Google Play Billing: prices, purchases and restores go through
 * an [InAppBilling] whose receipts are registered with the server through the session.
 */
class BillingFlow(
    private val service: BillingSPService,
    private val session: AuthSession,
    private val executor: ThreadExecutor
) {

    class BillingFlowException(message: String) : Exception(message)

    /**
     * Reassigned only by refreshClient, and each instance is started in createBilling before any
     * call reaches it.
     */
    private var inAppBilling: InAppBilling = createBilling()

    private fun createBilling(): InAppBilling {
        val billing = InAppBilling(service, InAppReceiptRegister(session, executor))
        billing.start()
        return billing
    }

    /** Drops the current billing client and connects a new one. */
    fun refreshClient() {
        // The old client is disconnected before the new one starts. An activity attached to the
        // old client is not passed to the new one.
        inAppBilling.disconnect()
        inAppBilling = createBilling()
    }

    fun isOwnRequestCode(requestCode: Int): Boolean = inAppBilling.isPurchaseRequest(requestCode)

    fun handleResult(data: Intent?) {
        // A null result intent is ignored.
        if (data != null) {
            inAppBilling.handlePurchaseIntent(data)
        }
    }

    fun attachActivity(activity: Activity) {
        inAppBilling.attachActivity(activity)
    }

    /**
     * Looks up the store price of a product (priceKey picks the base plan of a subscription) and
     * hands it to the callback.
     */
    fun purchaseProduct(storeProductId: String, priceKey: String?, productType: String?, callback: PriceCallback) {
        // A null productType defaults to "inapp", the billing library's one-time product type; the
        // null third argument is passed as is.
        inAppBilling.getPrice(storeProductId, priceKey, null, productType ?: "inapp", callback)
    }

    /** Starts buying the requested product in the store. */
    fun submitRequest(request: BillingRequest) {
        inAppBilling.addProduct(request)
    }

    @Throws(BillingFlowException::class)
    fun restorePurchases(restoreType: String?) {
        // A null type throws the checked BillingFlowException and never reaches the client.
        if (restoreType == null) {
            throw BillingFlowException("No restore type")
        }
        inAppBilling.restorePurchases(restoreType)
    }
}
