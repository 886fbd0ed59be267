/*
 * Holds a raw product type and maps it for billing queries: exactly "subs" stays "subs", and
 * anything else, including null, becomes "inapp".
 */
package app.billing.inapp

/**
 * Base for billing request parameters
 */
open class BillingRequestParams(private val productType: String?){
    fun getNormalizedProductType(): String =
        when (productType){
            "subs" -> "subs"
            else -> "inapp"
        }
}
