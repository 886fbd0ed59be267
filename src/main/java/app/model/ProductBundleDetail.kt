/*
 * Holds an optional product id and name, both null by default.
 */
package app.model

data class ProductBundleDetail(
    val productId: String? = null,
    val productName: String? = null,
)
