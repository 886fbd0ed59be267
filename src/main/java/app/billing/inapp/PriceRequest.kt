/*
 * Describes one price lookup by product id, offer tag and product type. It also carries the
 * mutable list of callbacks that BillingRequestRunner notifies. Equality, hashing and toString use
 * only the three identifiers, never the callback list.
 */
package app.billing.inapp

class PriceRequest(
    private val productId: String?,
    private val productTag: String?,
    private val productType2: String?
) : BillingRequestParams(productType2) {
    /**
     * Null until setOffers is called; the list is stored by reference, so later changes to it are
     * seen by the runner.
     */
    private var offers : ArrayList<PriceCallback>? = null
    fun getOffers(): ArrayList<PriceCallback>?{
        return offers
    }

    fun getProductId(): String?{
        return productId
    }

    fun getProductTag(): String?{
        return productTag
    }

    fun setOffers(offers: ArrayList<PriceCallback>?){
        this.offers = offers
    }

    override fun equals(other: Any?): Boolean{
        if (this === other) return true
        if (other !is PriceRequest) return false
        if (productId != other.productId) return false

        if (productTag != other.productTag) return false

        if (productType2 != other.productType2) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier combination with null counted as 0; for example, all three
     * fields null gives 0.
     */
    override fun hashCode(): Int{
        var result = productId?.hashCode() ?: 0
        result = 31 * result + (productTag?.hashCode() ?: 0)
        result = 31 * result + (productType2?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "GooglePriceRequestParams(productId=" + productId + ", productTag=" +
                productTag + ", productType=" + productType2 + ")"
}
