/*
 * Adapts subscription results to a SubscriptionPresenter. Both active-subscription callbacks first
 * have the presenter bind the owned subscriptions and return a count. They then share one step
 * that filters the purchasable products, binds them against the store list, and passes both counts
 * to updateVisibility. The remaining callbacks go straight to the presenter.
 */
package subscription

import analytics2.Link
import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import app.error.ErrorBundle
import app.model.Product
import app.subscription.SubscriptionPresenter
import app.text.StringUtils

class SubscriptionPresenterCallback(private val subscriptionPresenter: SubscriptionPresenter) : SubscriptionCallback {

    override fun showActiveSubscriptions(googlePlaySubscriptions: List<Product>,
                                         activeSubscriptions: Map<Product, Link>,
                                         purchasableWithoutActiveSubscriptions: Map<Product, Price>) {
        val validSubscriptions = subscriptionPresenter.bindExpiryLabels(activeSubscriptions)
        showPurchasableSubscriptions(validSubscriptions, purchasableWithoutActiveSubscriptions, googlePlaySubscriptions)
    }

    override fun showPurchasedSubscriptions(googlePlaySubscriptions: List<Product>,
                                            activeSubscriptions: List<PurchasedTransaction>,
                                            purchasableWithoutActiveSubscriptions: Map<Product, Price>) {
        val validSubscriptions = subscriptionPresenter.bindTransactions(activeSubscriptions)
        showPurchasableSubscriptions(validSubscriptions, purchasableWithoutActiveSubscriptions, googlePlaySubscriptions)
    }

    private fun showPurchasableSubscriptions(validSubscriptions: Int,
                                             purchasableWithoutActiveSubscriptions: Map<Product, Price>,
                                             googlePlaySubscriptions: List<Product>) {
        // Entries without a Google Play product id are dropped when an entry
        // that has one shares their publication id.
        val validGoogleSubscriptions = purchasableWithoutActiveSubscriptions.keys
                .filter { !StringUtils.isEmpty(it.storeProductId) }
        // Collects every publication id covered by a product that has a store product id.
        val validGoogleIds = validGoogleSubscriptions.flatMap { it.publications }
        // Example: A has a store id and publications [p1], B has none and [p1, p2], and C has none
        // and [p3]. A is kept for its id, B is dropped because p1 is already covered, and C is
        // kept since p3 is not.
        val withoutActiveSubscriptionsFilterd = purchasableWithoutActiveSubscriptions.filter {
            !StringUtils.isEmpty(it.key.storeProductId) || it.key.publications.none { id -> validGoogleIds.contains(id) }
        }

        // This result, the second count given to updateVisibility, is computed only from the
        // filtered map.
        val validSubscriptionsWithPrice = subscriptionPresenter.bindProducts(googlePlaySubscriptions, withoutActiveSubscriptionsFilterd)

        subscriptionPresenter.updateVisibility(validSubscriptions, validSubscriptionsWithPrice, googlePlaySubscriptions)
    }

    override fun showGooglePlaySubscriptions(googlePlaySubscriptions: List<Product>) {
        // Nothing owned or priced is counted on this path, so both counts are zero.
        subscriptionPresenter.updateVisibility(0, 0, googlePlaySubscriptions)
    }

    override fun showNoSubscriptions() {
        subscriptionPresenter.showView()
    }

    override fun showError(errorBundle: ErrorBundle) {
        val errorMessage = errorBundle.getErrorMessage()
        subscriptionPresenter.showMessage(errorMessage)
    }

}
