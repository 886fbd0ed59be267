/*
 * For each product type, queries the store's current purchases asynchronously and keeps those in
 * PURCHASED state with at least one product. Each kept purchase is registered through
 * InAppReceiptRegister. Types are handled independently, so the restorer may hear about them in
 * any order.
 */
package app.billing.inapp

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.ralsavia.billing.Price
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.services.BillingSPService
import requests.BillingRequest
import java.util.concurrent.atomic.AtomicInteger

/**
 * Restores the store purchases of each product type of the query: every purchase the store still
 * holds is registered with the server again (as a restore), and each type is reported done to the
 * restorer once its last registration has answered, or at once when there is nothing to register.
 */
internal class PurchaseHistoryTask(
    private val service: BillingSPService?,
    private val billingClient: BillingClient?,
    private val register: InAppReceiptRegister,
    private val restorer: PurchaseRestorer?,
    private val query: PurchaseQuery
) : Runnable {

    override fun run() {
        for (type in query.getProductTypes()) {
            val client = billingClient
            // Without a client or service the type is still reported, so the restorer is not left
            // waiting on it.
            if (client == null || service == null) {
                restorer?.restoreForType(type)
                continue
            }
            val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
            client.queryPurchasesAsync(params) { result, purchases ->
                val owned = if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.isNotEmpty() }
                } else {
                    emptyList()
                }
                if (owned.isEmpty()) {
                    restorer?.restoreForType(type)
                } else {
                    registerAll(type, owned)
                }
            }
        }
    }

    private fun registerAll(type: String, purchases: List<Purchase>) {
        // Registrations answer on the executor's threads.
        val pending = AtomicInteger(purchases.size)
        for (purchase in purchases) {
            // Only the first product id of a purchase is named in its request, and the final true
            // in the registration data marks it as a restore.
            val request = BillingRequest(purchase.products[0], null, type)
            val data = TransactionRegistrationRequestData(purchase, request, Price("", "", 0L, ""), true)
            register.register(data) { result ->
                restorer?.onRestoreResult(type, pending.decrementAndGet() == 0, result)
            }
        }
    }
}
