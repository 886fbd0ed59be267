/*
 * Fetches a store price for each product in a list and reports all of them once, through a
 * callback. loadPrices sets the expected count to the list size and fires one asynchronous request
 * per product. Every reply, success or failure, bumps the completed count, and the reply that
 * makes both counts equal delivers the collected map. Prices are stored in the order replies
 * arrive. With no service or no products the callback gets onNoPrices at once and no request is
 * made.
 */
package app.subscription;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;

import java.util.LinkedHashMap;
import java.util.List;

import app.model.Product;

public class PriceLoader {

    public interface PriceCallback {

        void onNoPrices();

        void onPricesLoaded(LinkedHashMap<Product, Price> prices);

    }

    private int expectedCount = 0;
    private volatile int completedCount = 0;

    private final BillingSPService billingService;
    private final List<Product> subscriptions;

    private LinkedHashMap<Product, Price> prices;
    private final PriceCallback callback;

    public PriceLoader(
            BillingSPService billingSP,
            List<Product> subscriptions,
            PriceCallback callback) {
        this.billingService = billingSP;
        this.subscriptions = subscriptions;
        this.callback = callback;

        this.prices = new LinkedHashMap<>();
    }

    private void requestPrice(Product subscription) {
        billingService.requestPurchase(subscription.getBaseStoreProductId(), subscription.getStoreProductVariant(), "subs", new app.billing.inapp.PriceCallback() {

            private void onCompleted() {
                completedCount++;
                // Failures count too, so one failing product does not stall delivery; that product
                // is just absent from the map.
                if (completedCount == expectedCount) {
                    deliverResult();
                }
            }

            @Override
            public void onPriceLoaded(String productId, Price price) {
                prices.put(subscription, price);
                onCompleted();
            }

            @Override
            public void onFailure() {
                onCompleted();
            }

        });
    }

    private boolean hasNoSubscriptions() {
        return billingService == null || subscriptions == null || subscriptions.size() == 0;
    }

    private void deliverResult() {
        if (callback == null) {
            return;
        }
        // If every request failed the map is empty, so onNoPrices is reported instead of an empty
        // map.
        if (prices == null || prices.size() <= 0) {
            callback.onNoPrices();
        } else {
            callback.onPricesLoaded(prices);
        }
    }

    public void loadPrices() {
        if (hasNoSubscriptions()) {
            // No subscriptions
            if (callback != null) {
                callback.onNoPrices();
            }
            return;
        }
        completedCount = 0;
        expectedCount = subscriptions.size();
        for (int i = 0; i < expectedCount; i++) {
            requestPrice(subscriptions.get(i));
        }
    }
}
