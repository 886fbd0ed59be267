/*
 * Connects a Play Billing client to a BillingSPService, loads prices through the inherited cache
 * and registers completed purchases. A price fetch that arrives before any client exists is held
 * as pendingAction and runs once setup reports OK. Purchase updates are matched against products
 * given to addProduct, priced through getPrice and passed to InAppReceiptRegister. A purchase is
 * acknowledged only when registration succeeds. disconnect clears the service, after which every
 * step guarded by service does nothing.
 */
package app.billing.inapp

import android.app.Activity
import android.content.Intent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.acknowledgePurchase
import com.ralsavia.billing.Price
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.services.BillingSPService
import requests.BillingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger

/**
 * Orchestrates the Google Play Billing integration.
 *
 * It delegates work to specialized classes:
 * - [BasePriceCache]: Manages fetching and caching of product prices.
 * - [PurchaseRestorer]: Handles restoring previous purchases.
 *
 * Implements [PurchasesUpdatedListener] to handle purchase updates from the Play Store.
 */
@Suppress("DEPRECATION", "PropertyName", "SameParameterValue")
internal class InAppBilling(
    private var service: BillingSPService?,
    private val inAppReceiptRegister: InAppReceiptRegister // wrapper to register purchases
) : BasePriceCache(), PurchasesUpdatedListener {

    companion object {
        /**
         * isPurchaseRequest compares request codes against this constant.
         */
        const val BILLING_REQUEST_CODE = 1408
    }

    private var billingClient: BillingClient? = null
    private val products: ArrayList<BillingRequest> = ArrayList()
    /**
     * The types queried by restorePurchases; "subs" is also checked in processPurchase to decide
     * whether purchase tokens are saved.
     */
    private val productTypes: Array<String> = arrayOf("inapp", "subs")

    /**
     * Holds one deferred request; a second fetch before setup finishes replaces the first.
     */
    private var pendingAction: Runnable? = null
    private var restorer: PurchaseRestorer? = null

    /**
     * Only an OK result with a non-null list is handled, and only when a service is present.
     * broadcastVerificationStart fires once per batch, even when no purchase qualifies. Purchases
     * that are not PURCHASED, are already acknowledged or match no added product are skipped
     * without notice.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            service?.let {
                it.broadcastVerificationStart()
                for (purchase in purchases) {
                    if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        val product = findProduct(purchase)
                        if (product != null) {
                            processPurchase(purchase, product)
                        }
                    }
                }
            }
        }
    }

    /**
     * Implementation of [BasePriceCache.fetchPrices].
     * Queues the price request if the billing client is not yet connected.
     */
    override fun fetchPrices(storeProductId: String?, priceKey: String?, productType: String?, callbacks: ArrayList<PriceCallback>) {
        val request = PriceRequest(storeProductId, priceKey, productType)
        request.setOffers(callbacks)
        // With no client yet, the request is deferred and a connection is started. The callbacks
        // are passed along so that a service disconnect reports onFailure to each one. If service
        // is null, no client is built and the deferred request never runs.
        if (billingClient == null) {
            pendingAction = Runnable { runPendingRequest(request) }
            connectBillingClient(callbacks)
        } else {
            runRequest(request)
        }
    }

    /**
     * Initializes billing components and establishes the connection to Google Play.
     */
    fun start() {
        // The restorer is created here, and queryPurchases passes it on, so restorePurchases
        // before start hands it null.
        restorer = PurchaseRestorer(service)
        connectBillingClient(null)
    }

    /**
     * Initiates the restoration of purchases.
     */
    fun restorePurchases(registerActions: String) {
        queryPurchases(productTypes, registerActions)
    }

    fun addProduct(productModel: BillingRequest) {
        products.add(productModel)
        val identifier = ProductIdentifier(productModel.storeProductId, productModel.productType, productModel.offerToken)
        // Runs right away with the current client, which is null until start or a fetch has
        // connected.
        ProductDetailsTask(billingClient, service, identifier).run()
    }

    /**
     * Disconnects from the billing service.
     */
    fun disconnect() {
        billingClient?.endConnection()
        // The client is ended but the field is kept; only service is cleared.
        service = null
    }

    fun handlePurchaseIntent(purchaseIntent: Intent) {
    }

    fun isPurchaseRequest(requestCode: Int): Boolean {
        return requestCode == BILLING_REQUEST_CODE
    }

    fun attachActivity(activity: Activity) {

    }

    private fun runRequest(request: PriceRequest) {
        val client = billingClient
        // Without a service or client, the request is dropped and its callbacks are never called.
        service?.let {
            if (client != null) {
                BillingRequestRunner(client, request).execute()
            }
        }
    }

    private fun processPurchase(purchase: Purchase, product: BillingRequest) {
        val callback = object : PriceCallback {
            override fun onPriceLoaded(storeProductId: String?, price: Price?) {
                product.setRegisteredProductId(product.productId)
                // A null price is replaced with a Price built from fixed empty and zero fields, so
                // registration still proceeds.
                val registrationData = TransactionRegistrationRequestData(purchase, product, price ?: Price("", "", 0L, ""))
                inAppReceiptRegister.register(registrationData) { result ->
                    if (result.isSuccessful()) {
                        acknowledgePurchase(purchase)
                    }
                    if ("subs" == product.productType) {
                        service?.savePurchaseTokens(purchase)
                    }
                    service?.onPurchaseSuccess(result)
                }
            }

            override fun onFailure() {
                service?.onReceiptError()
            }
        }
        // This may answer at once from the cache or go through fetchPrices, so the callback can
        // run before or after this method returns.
        getPrice(product.storeProductId, product.priceKey, product.offerToken, product.productType, callback)
    }

    private fun connectBillingClient(callbacks: ArrayList<PriceCallback>?) {
        val currentService = service
        // A new builder replaces any earlier client each time this is called.
        billingClient = if (currentService != null) {
            BillingClient
                .newBuilder(currentService)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        } else {
            null
        }

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // runPendingRequest clears pendingAction after running, so a later setup does
                    // not repeat it.
                    pendingAction?.run()
                }
            }

            override fun onBillingServiceDisconnected() {
                // start passes null here, so only connections opened by fetchPrices report
                // failures.
                notifyCallbacks(callbacks)
            }
        })
        Logger.debug("BillingService.onServiceConnected - billing service connected")
    }

    private fun queryPurchases(types: Array<String>, registerAction: String) {
        val query = PurchaseQuery(types, registerAction)
        PurchaseHistoryTask(service, billingClient, inAppReceiptRegister, restorer, query).run()
    }

    private fun notifyCallbacks(list: ArrayList<PriceCallback>?) {
        if (list != null) {
            for (callback in list) {
                callback.onFailure()
            }
        }
    }

    private fun runPendingRequest(request: PriceRequest) {
        runRequest(request)
        // Cleared after runRequest, so a fetch queued from within runRequest would be dropped.
        pendingAction = null
    }

    /**
     * Returns the first added product, in insertion order, whose storeProductId equals any of the
     * purchase's skus.
     */
    private fun findProduct(purchase: Purchase): BillingRequest? {
        if (products.isEmpty()) {
            return null
        }
        for (product in products) {
            for (sku in purchase.skus) {
                if (product.storeProductId == sku) {
                    return product
                }
            }
        }
        return null
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // The KTX acknowledgePurchase is a suspend function, so it is launched in a new scope on
        // Dispatchers.IO, and billingClient is read only when the coroutine runs.
        CoroutineScope(Dispatchers.IO).launch {
            val builder = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            billingClient?.let {
                it.acknowledgePurchase(builder.build())
            }
        }
    }

}
