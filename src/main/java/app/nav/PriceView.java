/*
 * View contract for price and purchase UI: buy, subscribe and free-label visibility, binding a
 * Product with its Price and click listener, and price errors.
 */
package app.nav;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralsavia.billing.Price;

import app.model.Product;

public interface PriceView extends BaseView {

    void showBuyButton();

    void bindPrice(Product product, Price price, View.OnClickListener listener);

    boolean isPurchaseEnabled();

    void hideBuyButton();

    void hideFreeLabel();

    void showPriceError();

    void hidePrice();

    void showSubscribe();

    void setVisibility(int visible);

    void show();

    void clearPurchasableSubscriptions();

    void showFreeLabel();

    /**
     * pendingPrice may be null, unlike the formatted text.
     */
    void showPriceText(String formatted, @Nullable String pendingPrice);
}
