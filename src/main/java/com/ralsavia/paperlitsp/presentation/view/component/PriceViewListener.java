/*
 * Callbacks a ProductPriceTextView uses to report which state its issue is in, each passing the
 * view itself, plus two separate signals for a price load that ended with or without a price.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Told by a ProductPriceTextView what state its issue is in and how loading its price went.
 */
public interface PriceViewListener {
    void onForSale(ProductPriceTextView priceTextView);

    void onForSsoLogin(ProductPriceTextView priceTextView);

    void onArchived(ProductPriceTextView priceTextView);

    void onDownloadable(ProductPriceTextView priceTextView);

    void onConsumable(ProductPriceTextView priceTextView);

    /** The price arrived and is shown. */
    void onPriceLoaded();

    /** Loading the price ended without one. */
    void onLoadFinished();
}
