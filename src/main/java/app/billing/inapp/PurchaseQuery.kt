/*
 * Holds an array of product types and an optional tag, both returned as stored.
 */
package app.billing.inapp

class PurchaseQuery(private val productTypes: Array<String>, private val tag: String?) {
    fun getTag(): String? {
        return tag
    }

    fun getProductTypes(): Array<String> {
        return productTypes
    }

}
