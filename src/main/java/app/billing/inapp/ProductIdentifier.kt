package app.billing.inapp

/**
 * Represents a specific product in the app with its identifier, type, and offer token.
 *
 * @param productId The unique identifier for the product in the app.
 * @param productType3 The type of the product, usually in "subs" or "inapp" format.
 * @param offerToken The token associated with the selected base plan or subscription offer.
 */
class ProductIdentifier(
    private val productId: String?,
    private val productType3: String?,
    private val offerToken: String?
) : BillingRequestParams(productType3) {
    /**
     * The token tied to the chosen base plan or subscription offer.
     */
    fun getOfferToken(): String?{
        return offerToken
    }

    fun getProductId(): String?{
        return productId
    }

    /**
     * Raw type as passed in. getNormalizedProductType maps it to "subs" or "inapp".
     */
    fun getProductType(): String?{
        return productType3
    }

    /**
     * All three fields must match, including null against null.
     */
    override fun equals(other: Any?): Boolean{
        if (this === other) return true
        if (other !is ProductIdentifier) return false
        if (productId != other.productId) return false

        if (productType3 != other.productType3) return false

        if (offerToken != other.offerToken) return false

        return true
    }

    /**
     * Combines fields with multiplier 31. Null fields contribute 0, so all nulls yield 0.
     */
    override fun hashCode(): Int{
        var result = productId?.hashCode() ?: 0
        result = 31 * result + (productType3?.hashCode() ?: 0)
        result = 31 * result + (offerToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "GooglePurchaseRequestParams(productId=" + productId + ", productType=" +
                productType3 + ", offerToken=" + offerToken + ")"
}
