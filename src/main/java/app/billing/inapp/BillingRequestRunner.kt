/*
 * Loads the price of one product from Google Play Billing and reports it to the callbacks attached
 * to a PriceRequest. execute moves to the main thread, and requirePrice builds a single-product
 * query and launches an IO coroutine. That coroutine fills one Price from the first returned
 * product, then posts one main-thread task per callback. The requestInFlight flag is the shared
 * state: it is raised once the query answers, lowered only by a branch that filled the price, and
 * read by each callback task to choose onPriceLoaded or onFailure. Callers get no return value;
 * results arrive only through the callbacks.
 */
package app.billing.inapp

import android.util.Log
import app.log.Logger
import app.text.StringUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.queryProductDetails
import com.ralsavia.billing.Price
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingRequestRunner(
    private val billingClient: BillingClient?,
    private val requestData: PriceRequest
) {
    /**
     * Written from the IO coroutine and read by the main-thread callback tasks; it still reads
     * true when no branch filled the price, and that leads to onFailure.
     */
    private var requestInFlight = false

    fun execute(){
        // Returns at once; requirePrice runs later on the main thread, and it also returns before
        // the query finishes.
        CoroutineScope(Dispatchers.Main).launch {
            requirePrice()
        }
    }
    fun isRequestInFlight(): Boolean{
        return requestInFlight
    }

    fun setRequestInFlight(requestInFlight: Boolean){
        this.requestInFlight = requestInFlight
    }

    private fun fillFromOffer(price: Price, offer: SubscriptionOfferDetails) {
        // Uses only the first pricing phase, so an offer with an empty phase list would throw
        // here.
        val pricingPhase = offer.pricingPhases.pricingPhaseList[0]
        price.setLabel(pricingPhase.formattedPrice)
        price.setPriceOrder(pricingPhase.priceAmountMicros)
        price.setAmount(pricingPhase.priceCurrencyCode)
        price.setPeriod(pricingPhase.billingPeriod)
        price.setCurrency(offer.basePlanId)
    }

    private fun requirePrice() {
        val price = Price()
        try {
            // A null product id is sent as an empty string.
            val product = Product.newBuilder().setProductId(requestData.getProductId() ?: "")
                .setProductType(requestData.getNormalizedProductType())
                .build()
            val productQuery = QueryProductDetailsParams.newBuilder()
                .setProductList(listOf(product))
            CoroutineScope(Dispatchers.IO).launch {
                val queryProductDetailsResult = billingClient?.queryProductDetails(productQuery.build())
                val result = queryProductDetailsResult?.billingResult
                val productDetailsList = queryProductDetailsResult?.productDetailsList
                // Raised after the query returns; if the client is null, the response is not OK or
                // the list is empty, nothing lowers it and every callback gets onFailure.
                setRequestInFlight(true)
                if (result?.responseCode == BillingResponseCode.OK && !productDetailsList.isNullOrEmpty()) {
                    // Only the first returned product is read.
                    val productDetails = productDetailsList[0]
                    // one time product
                    val productOneTimeDetails = productDetails.oneTimePurchaseOfferDetails
                    // Non-null one-time offer details mark a one-time product; otherwise the
                    // product is handled as a subscription.
                    if (productOneTimeDetails != null) {
                        price.setLabel(productOneTimeDetails.formattedPrice)
                        price.setPriceOrder(productOneTimeDetails.priceAmountMicros)
                        price.setAmount(productOneTimeDetails.priceCurrencyCode)
                        setRequestInFlight(false)
                    } else {
                        // subscription
                        val productTag = requestData.getProductTag()
                        if (!StringUtils.isEmpty(productTag)) {
                            var foundOffers = false
                            // foundOffers turns true whenever the offer list exists, even if no
                            // offer carries the tag, so the log below fires only for a null list.
                            productDetails.subscriptionOfferDetails?.let { offerDetails ->
                                foundOffers = true
                                val filteredOffers = offerDetails.filter { it.offerTags.contains(productTag) }
                                // Exactly one offer with the tag is used as it is.
                                if (filteredOffers.size == 1) {
                                    fillFromOffer(price, filteredOffers[0])
                                    setRequestInFlight(false)
                                } else {
                                    // With zero or several tagged offers, an offer with exactly
                                    // two phases wins: phase 0 becomes the price and phase 1 the
                                    // fallback. Example: tagged offers A (one phase) and B (two
                                    // phases) pick B.
                                    val offerWithDiscount = filteredOffers.find { it.pricingPhases.pricingPhaseList.size == 2 }
                                    if (offerWithDiscount != null) {
                                        val pricingPhaseList = offerWithDiscount.pricingPhases.pricingPhaseList
                                        price.setLabel(pricingPhaseList[0].formattedPrice)
                                        price.setPriceOrder(pricingPhaseList[0].priceAmountMicros)
                                        price.setAmount(pricingPhaseList[0].priceCurrencyCode)
                                        price.setCurrency(offerWithDiscount.basePlanId)
                                        price.setPeriod(pricingPhaseList[0].billingPeriod)
                                        val fallbackPrice = Price(
                                            pricingPhaseList[1].formattedPrice,
                                            pricingPhaseList[1].priceCurrencyCode,
                                            pricingPhaseList[1].priceAmountMicros,
                                            pricingPhaseList[1].billingPeriod
                                        )
                                        price.setFallbackPrice(fallbackPrice)
                                        setRequestInFlight(false)
                                    } else if (filteredOffers.isNotEmpty()) {
                                        fillFromOffer(price, filteredOffers[0])
                                        setRequestInFlight(false)
                                    }
                                }
                            }

                            if (!foundOffers) {
                                Logger.debug("Base plan with tag $productTag not found")
                            }
                        } else {
                            //base plan
                            productDetails.subscriptionOfferDetails?.let { offerDetails ->
                                fillFromOffer(price, offerDetails[0])
                                // Untagged requests take the first offer; a second phase, if
                                // present, becomes the fallback price.
                                val pricingPhaseList = offerDetails[0].pricingPhases.pricingPhaseList
                                if (pricingPhaseList.size > 1) {
                                    val fallbackPrice = Price(
                                        pricingPhaseList[1].formattedPrice,
                                        pricingPhaseList[1].priceCurrencyCode,
                                        pricingPhaseList[1].priceAmountMicros,
                                        pricingPhaseList[1].billingPeriod
                                    )
                                    price.setFallbackPrice(fallbackPrice)
                                }
                                setRequestInFlight(false)
                            }

                        }

                    }
                }

                // Runs whether or not a price was filled; a null or empty list means no one is
                // notified.
                val pendingRequests = requestData.getOffers()
                if (!pendingRequests.isNullOrEmpty()) {
                    for (callback in pendingRequests){
                        CoroutineScope(Dispatchers.Main).launch {
                            // The flag is read when this main-thread task runs, not when the task
                            // was posted.
                            if (!isRequestInFlight()) {
                                callback.onPriceLoaded(requestData.getProductId(), price)
                            } else {
                                callback.onFailure()
                            }
                        }
                    }
                }

            }

        } catch (ex: Exception) {
            // Catches failures while the query is built and the coroutine is launched.
            Log.w(
                "Ralsavia",
                "BillingSPService.getProductPrice - an exception occurs during price retrieving: ",
                ex
            )
        }
    }

}
