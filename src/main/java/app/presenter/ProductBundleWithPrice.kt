/*
 * Pairs a ProductBundle with an optional Price, comparing, hashing and printing by both values.
 */
package app.presenter

import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.domain.ProductBundle

/**
 * Holder class to associate a [ProductBundle] with its [Price]
 */
class ProductBundleWithPrice(val productBundle: ProductBundle, val price: Price?) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProductBundleWithPrice) return false

    if (productBundle != other.productBundle) return false
    // A missing price equals only another missing price.
    if (price != other.price) return false

    return true
  }

  override fun hashCode(): Int {
    var result = productBundle.hashCode()
    // A null price contributes 0, which keeps hashCode consistent with equals.
    result = 31 * result + (price?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ProductBundleWithPrice(productBundle=$productBundle, price=$price)"
  }

}
