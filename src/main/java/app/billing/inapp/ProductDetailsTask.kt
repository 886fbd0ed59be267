/*
 * Builds a one-product details query from the ProductIdentifier and sends it asynchronously. The
 * answer's first details entry becomes the billing flow params. The launch is handed to the
 * activity's runOnUiThread.
 */
package app.billing.inapp

import app.log.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.ralsavia.billing.services.BillingSPService

/**
 * Starts buying one product in the store: looks up its details, then launches the store's purchase
 * flow over the billing service's current activity. The outcome arrives through
 * [InAppBilling.onPurchasesUpdated]. Without a client, details or an activity nothing is launched.
 */
internal class ProductDetailsTask(
    private val billingClient: BillingClient?,
    private val service: BillingSPService?,
    private val identifier: ProductIdentifier
) : Runnable {

    override fun run() {
        val client = billingClient
        if (client == null) {
            // Returns with only a debug log; no callback hears of it.
            Logger.debug("ProductDetailsTask - no billing client for " + identifier)
            return
        }
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(identifier.getProductId() ?: "")
            .setProductType(identifier.getNormalizedProductType())
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && !details.isNullOrEmpty()) {
                // Only the first entry is used, since the query named a single product.
                launchPurchase(client, details[0])
            } else {
                Logger.debug("ProductDetailsTask - no details for " + identifier + ": " + result.debugMessage)
            }
        }
    }

    private fun launchPurchase(client: BillingClient, details: ProductDetails) {
        // The activity is read when the details arrive, so the one current at that moment hosts
        // the flow; without a service or activity the purchase is dropped.
        val activity = service?.activity ?: return
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // A subscription needs an offer: the requested one, else the first the store offers.
        val offerToken = identifier.getOfferToken() ?: details.subscriptionOfferDetails?.firstOrNull()?.offerToken
        // A requested token wins over the store's first offer; a one-time product has no
        // subscription offers, so it gets no token.
        if (offerToken != null) {
            productParams.setOfferToken(offerToken)
        }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        activity.runOnUiThread { client.launchBillingFlow(activity, flowParams) }
    }
}
