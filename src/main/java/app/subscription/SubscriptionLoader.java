/*
 * Loads the product catalogue, works out which subscriptions the user already holds, fetches store
 * prices for the rest and hands the outcome to a SubscriptionCallback. start asks the
 * DownloadRequest for products and keeps those with a base store product id. It then picks one of
 * two paths by configuration: active subscriptions read from the link map of the billing state, or
 * purchase transactions checked by TransactionMatcher. Either path builds a PriceLoader callback
 * that removes already-owned products from the loaded prices before reporting. Errors from the
 * product load go straight to showError.
 */
package app.subscription;

import android.content.Context;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.model.Product;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;
import analytics2.Link;
import app.error.ErrorBundle;
import subscription.SubscriptionCallback;

public class SubscriptionLoader {

    private BillingSPService billingService;

    private final DownloadRequest billingClient;
    private final PurchaseCache purchaseStore;
    private final SubscriptionCallback resultSink;
    private BillingStateReceiver subscriptionCache;
    private AppConfiguration accountInfo;

    public SubscriptionLoader(
            DownloadRequest billingClient,
            BillingSPService billingService,
            PurchaseCache purchaseStore,
            SubscriptionCallback resultSink,
            BillingStateReceiver subscriptionCache,
            AppConfiguration accountInfo) {

        this.billingClient = billingClient;
        this.billingService = billingService;
        this.purchaseStore = purchaseStore;
        this.resultSink = resultSink;
        this.subscriptionCache = subscriptionCache;
        this.accountInfo = accountInfo;
    }

    @Deprecated
    private PriceLoader.PriceCallback createPurchaseCallback(final List<Product> available, final List<PurchasedTransaction> purchases) {
        return new PriceLoader.PriceCallback() {
            @Override
            public void onNoPrices() {
                // Without prices, known purchases are still shown with an empty price map; the
                // plain store list appears only when nothing was bought.
                if (purchases.size() != 0) {
                    resultSink.showPurchasedSubscriptions(available, purchases, Collections.<Product, Price>emptyMap());
                } else {
                    resultSink.showGooglePlaySubscriptions(available);
                }
            }

            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> prices) {
                // Prices of products the user already bought are dropped, so only purchasable
                // offers are shown beside the purchases.
                LinkedHashMap<Product, Price> filtered = removePurchased(prices, purchases);
                resultSink.showPurchasedSubscriptions(available, purchases, filtered);
            }

        };
    }

    private PriceLoader.PriceCallback createSubscriptionCallback(final List<Product> available, final Map<Product, Link> active) {
        return new PriceLoader.PriceCallback() {
            @Override
            public void onNoPrices() {
                // Same fallback as the purchase path, keyed on active link entries instead of
                // transactions.
                if (active.size() != 0) {
                    resultSink.showActiveSubscriptions(available, active, Collections.<Product, Price>emptyMap());
                } else {
                    resultSink.showGooglePlaySubscriptions(available);
                }
            }

            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> prices) {
                // The result is a HashMap, so the arrival order kept by PriceLoader's
                // LinkedHashMap is not carried over; removal relies on Product equality as a map
                // key.
                Map<Product, Price> remaining = removeExisting(prices, active);
                resultSink.showActiveSubscriptions(available, active, remaining);
            }

        };
    }

    private List<PurchasedTransaction> loadPurchases(List<Product> subscriptions) {
        List<PurchasedTransaction> transactions = purchaseStore.getTransactions();
        TransactionMatcher matcher = new TransactionMatcher(subscriptions, transactions);
        // When the matcher finds no active purchase the caller gets an empty list, which makes the
        // price callbacks treat the user as having bought nothing.
        if (matcher.hasActivePurchase()) {
            return matcher.collectTransactions();
        }
        return Collections.emptyList();
    }

    private List<Product> filterWithProductId(List<Product> subscriptions) {
        List<Product> valid = new ArrayList<>();
        for (Product subscription : subscriptions) {
            // Products with an empty base store product id cannot be priced, so they are left out
            // of both the price requests and the lists shown.
            if (!subscription.getBaseStoreProductId().isEmpty()) {
                valid.add(subscription);
            }
        }
        return valid;
    }

    /*
     * Extracts the non-purchased subscriptions from the given price collection
     */
    @Deprecated
    private LinkedHashMap<Product, Price> removePurchased(LinkedHashMap<Product, Price> prices, List<PurchasedTransaction> transactions) {
        LinkedHashMap<Product, Price> unpurchased = new LinkedHashMap<>();
        for (Product key : prices.keySet()) {
            if (!isPurchased(key, transactions)) {
                unpurchased.put(key, prices.get(key));
            }
        }
        return unpurchased;
    }

    private Map<Product, Link> collectSubscriptions(List<Product> subscriptions) {
        Map<Product, Link> subscribed = new HashMap<>();
        Map<String, Link> mapping = subscriptionCache.getAppSettings().getLinks();
        for (Product key : subscriptions) {
            // Link map keys are strings, so the product id is converted with String.valueOf before
            // lookup; products without a key are not counted as subscribed.
            if (mapping.keySet().contains(String.valueOf(key.getProductId()))) {
                subscribed.put(key, mapping.get(String.valueOf(key.getProductId())));
            }
        }
        return subscribed;
    }

    private Map<Product, Price> removeExisting(Map<Product, Price> prices, Map<Product, Link> subscribed) {
        Map<Product, Price> remaining = new HashMap<>();
        for (Product key : prices.keySet()) {
            if (!subscribed.containsKey(key)) {
                remaining.put(key, prices.get(key));
            }
        }
        return remaining;
    }

    /*
     * Determines if the given subscription is subscribed
     */
    private boolean isPurchased(Product product, List<PurchasedTransaction> transactions) {
        for (PurchasedTransaction transaction : transactions) {
            if (transaction == null) {
                continue;
            }
            // A single non-null transaction with the same product id is enough to count the
            // product as purchased.
            if (transaction.getProductInfo().getProductId() == product.getProductId()) {
                return true;
            }
        }
        return false;
    }

    public void start(Context context) {

        // Without a product source or a result sink nothing is loaded and no callback fires.
        if (billingClient != null && resultSink != null) {
            billingClient.load(new DownloadRequest.Callback() {

                @Override
                public void onError(ErrorBundle error) {
                    if (resultSink != null) {
                        resultSink.showError(error);
                    }
                }

                @Override
                public void onProducts(List<Product> products) {

                    List<Product> subscriptions = filterWithProductId(products);

                    // showNoSubscriptions is called when the filtered list is empty.
                    if (subscriptions.isEmpty()) {
                        resultSink.showNoSubscriptions();
                    }

                    // Reached even for an empty list: PriceLoader then reports onNoPrices
                    // immediately, so after showNoSubscriptions the sink also gets
                    // showActiveSubscriptions or showGooglePlaySubscriptions.
                    PriceLoader.PriceCallback priceCallback;
                    if (accountInfo.isBillingStoreEnabled()) {
                        // Both lookups use the unfiltered product list, so a product lacking a
                        // base store id can still count as owned while never being offered for
                        // sale.
                        Map<Product, Link> active = collectSubscriptions(products);
                        priceCallback = createSubscriptionCallback(subscriptions, active);
                    } else {
                        List<PurchasedTransaction> purchased = loadPurchases(products);
                        priceCallback = createPurchaseCallback(subscriptions, purchased);
                    }

                    // The loader is not stored; its request callbacks, as inner classes, refer to
                    // it until the last price reply arrives.
                    new PriceLoader(billingService, subscriptions, priceCallback).loadPrices();
                }
            }, context);
        }
    }

}
