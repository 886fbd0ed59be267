/*
 * Callers implement onPriceLoaded, and override onFailure only when a missed lookup matters to
 * them.
 */
package app.billing.inapp;

import com.ralsavia.billing.Price;

/**
 * Answered when the store price of a product has been looked up.
 */
public interface PriceCallback {

    void onPriceLoaded(String storeProductId, Price price);

    /** The price could not be had; by default nothing is done. */
    default void onFailure() {
    }
}
