/*
 * Copies fields from a store purchase and its product request when built, derives the request
 * type, and serializes them, with the price, as the registration body.
 */
package com.ralsavia.billing.registration

import com.android.billingclient.api.Purchase
import com.ralsavia.billing.Price
import org.json.JSONObject
import requests.BillingRequest

/**
 * What is sent to the server to register a store purchase: the purchase's token and order, the
 * product it bought and the price it was bought at.
 */
class TransactionRegistrationRequestData @JvmOverloads constructor(
    purchase: Purchase,
    product: BillingRequest,
    val price: Price,
    restore: Boolean = false
) {

    enum class RequestType {
        SUBSCRIPTION_PURCHASE,
        SINGLE_PURCHASE,
        RESTORE
    }

    val storeProductId: String? = product.storeProductId
    /**
     * The registered product id wins; productId is used only when it is null.
     */
    val productId: String? = product.registeredProductId ?: product.productId
    val productType: String? = product.productType
    val purchaseToken: String? = purchase.purchaseToken
    val orderId: String? = purchase.orderId

    /**
     * A restore always wins; otherwise only the exact type "subs" is a subscription, and any other
     * or null type counts as a single purchase.
     */
    val requestType: RequestType = when {
        restore -> RequestType.RESTORE
        "subs" == productType -> RequestType.SUBSCRIPTION_PURCHASE
        else -> RequestType.SINGLE_PURCHASE
    }

    /** The body of the registration request. */
    fun toJson(): JSONObject {
        val json = JSONObject()
        // JSONObject.put with a null value leaves the key out, so null fields are missing from the
        // body rather than sent as null.
        json.put("storeProductId", storeProductId)
        json.put("productId", productId)
        json.put("productType", productType)
        json.put("purchaseToken", purchaseToken)
        json.put("orderId", orderId)
        json.put("price", price.amount)
        json.put("currency", price.currency)
        return json
    }
}
