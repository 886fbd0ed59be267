/*
 * Holds the fields of one purchase request. All of them are fixed at construction except the
 * registered product id, which is set afterwards.
 */
package requests;

/**
 * A purchase to be made through the store: the store product, the app's product it stands for,
 * its product type ("inapp" or "subs") and, for subscriptions, the base plan and offer chosen.
 */
public class BillingRequest {
    private final String storeProductId;
    private final String productId;
    private final String priceKey;
    private final String offerToken;
    private final String productType;
    private final String currency;
    /**
     * Stays null until setRegisteredProductId is called, and may be overwritten after that.
     */
    private String registeredProductId;

    public BillingRequest(String storeProductId, String productId, String productType) {
        // The short form leaves the price key, offer token and currency null, as for a purchase
        // with no base plan or offer chosen.
        this(storeProductId, productId, null, null, productType, null);
    }

    /**
     * Every argument is stored as given, and nothing is checked, so any of them may be null.
     */
    public BillingRequest(String storeProductId, String productId, String priceKey, String offerToken,
                          String productType, String currency) {
        this.storeProductId = storeProductId;
        this.productId = productId;
        this.priceKey = priceKey;
        this.offerToken = offerToken;
        this.productType = productType;
        this.currency = currency;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceKey() {
        return priceKey;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getProductType() {
        return productType;
    }

    public String getCurrency() {
        return currency;
    }

    /** The app's product id the purchase is registered under with the server. */
    public String getRegisteredProductId() {
        return registeredProductId;
    }

    public void setRegisteredProductId(String registeredProductId) {
        this.registeredProductId = registeredProductId;
    }
}
