/*
 * Receives the outcome of a SubscriptionLoader's check. It learns which store subscriptions the
 * user holds and how that is known: through the billing store or through recorded transactions. It
 * also gets the prices of the subscriptions not held. Other outcomes are that none is held and no
 * price could be had, that the store offers none, or that an error occurred. Each outcome has its
 * own method, so an implementation renders each case separately.
 */
package subscription;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;
import java.util.Map;

import analytics2.Link;
import app.error.ErrorBundle;
import app.model.Product;

/**
 * Told by a SubscriptionLoader what it found out about the store's subscriptions and the ones
 * the user holds.
 */
public interface SubscriptionCallback {

    /** Subscriptions held through the billing store, with the prices of the others. */
    void showActiveSubscriptions(List<Product> googlePlaySubscriptions, Map<Product, Link> activeSubscriptions,
                                 Map<Product, Price> purchasableWithoutActiveSubscriptions);

    /** Subscriptions held through recorded transactions, with the prices of the others. */
    void showPurchasedSubscriptions(List<Product> googlePlaySubscriptions, List<PurchasedTransaction> activeSubscriptions,
                                    Map<Product, Price> purchasableWithoutActiveSubscriptions);

    /** None is held and no price could be had. */
    void showGooglePlaySubscriptions(List<Product> googlePlaySubscriptions);

    /** The store offers no subscription. */
    void showNoSubscriptions();

    void showError(ErrorBundle errorBundle);
}
