/*
 * Caches loaded prices in memory under two keys: the store product id and price key joined by "#",
 * and the offer token carried by a loaded price. getPrice looks in the offer-token map first, then
 * the product map. On a miss it calls the subclass's fetchPrices with two callbacks: the caller's
 * callback first, then one that writes the result into both maps. The maps fill only when the
 * subclass invokes those callbacks, and a failure leaves them unchanged.
 */
package app.billing.inapp

import com.ralsavia.billing.Price

abstract class BasePriceCache {
    /**
     * Keyed by storeProductId + "#" + priceKey; a null priceKey becomes the text "null", so "sku1"
     * with no key is stored as "sku1#null".
     */
    private val pricesByProduct = HashMap<String, Price>()
    /**
     * Filled only for prices whose offerToken is non-null, and checked before pricesByProduct.
     */
    private val pricesByOfferToken = HashMap<String, Price>()

    abstract fun fetchPrices(
        storeProductId: String?,
        priceKey: String?,
        productType: String?,
        callbacks: ArrayList<PriceCallback>
    )

    private fun fetchAndCachePrice(
        storeProductId: String,
        priceKey: String?,
        productType: String,
        callback: PriceCallback
    ) {
        // Sized for exactly the two callbacks added below; the caller's callback comes first, so
        // it is notified before the cache is written.
        val callbacks = ArrayList<PriceCallback>(2)
        callbacks.add(callback)

        callbacks.add(object : PriceCallback {
            override fun onPriceLoaded(storeProductId: String, price: Price) {
                pricesByProduct[storeProductId + "#" + priceKey] = price
                if (price.offerToken != null) {
                    pricesByOfferToken[price.offerToken] = price
                }
            }

            override fun onFailure() {
                // No cache update on failure
            }
        })

        fetchPrices(storeProductId, priceKey, productType, callbacks)
    }

    open fun getPrice(
        storeProductId: String,
        priceKey: String?,
        offerToken: String?,
        productType: String,
        callback: PriceCallback
    ) {
        // A cached offer price wins even when a product-keyed price also exists; a token with no
        // entry falls through to the product lookup.
        if (offerToken != null) {
            val offerPrice = pricesByOfferToken[offerToken]
            if (offerPrice != null) {
                callback.onPriceLoaded(storeProductId, offerPrice)
                return
            }
        }

        val price = pricesByProduct[storeProductId + "#" + priceKey]
        if (price != null) {
            callback.onPriceLoaded(storeProductId, price)
        } else {
            fetchAndCachePrice(storeProductId, priceKey, productType, callback)
        }
    }

}
