/*
 * Reads the billing section. The nested account, bundles, redeem and database objects are each
 * parsed into their own config object on every call, from the string stored under that key. Plain
 * getters return a top-level string or null. "products" is a JSON object keyed by product id, and
 * each value becomes a LoginConfig. Nothing is cached, so repeated calls parse again.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "billing" section of the configuration: store switches, the purchase, restore, account,
 * bundle, redeem and database endpoints, and the sign-in products.
 */
class BillingConfiguration extends JsonDataObject<BillingConfiguration> {

    private AccountConfig account() {
        // An absent section is parsed from "{}", so the nested getter reads an empty object
        // instead of facing a null section. The same holds for bundles, redeem and database.
        return new AccountConfig().setData(hasKey("account") ? getStringForKey("account") : "{}");
    }

    private BundlesConfig bundles() {
        return new BundlesConfig().setData(hasKey("bundles") ? getStringForKey("bundles") : "{}");
    }

    private RedeemConfig redeem() {
        return new RedeemConfig().setData(hasKey("redeem") ? getStringForKey("redeem") : "{}");
    }

    private DatabaseConfig database() {
        return new DatabaseConfig().setData(hasKey("database") ? getStringForKey("database") : "{}");
    }

    private String optString(String key) {
        return hasKey(key) ? getStringForKey(key) : null;
    }

    boolean isStoreEnabled() {
        return getBooleanForKey("storeEnabled");
    }

    boolean isSupported() {
        return getBooleanForKey("supported");
    }

    boolean isInAppEnabled() {
        return getBooleanForKey("inAppEnabled");
    }

    boolean isRestorable() {
        return getBooleanForKey("restorable");
    }

    boolean isRestoreEnabled() {
        return getBooleanForKey("restoreEnabled");
    }

    Boolean getEnabledFlag() {
        return getBooleanForKey(KEY_ENABLED);
    }

    Boolean getPromo() {
        return getBooleanForKey("promo");
    }

    /** An unknown or missing "promoType" counts as DEFAULT. */
    PromoType getPromoType() {
        // The match is exact and case-sensitive against the enum constant names. A value differing
        // only in case finds no constant and falls through to DEFAULT, and a null type matches
        // nothing, because name().equals(null) is false.
        String type = optString("promoType");
        for (PromoType promoType : PromoType.values()) {
            if (promoType.name().equals(type)) {
                return promoType;
            }
        }
        return PromoType.DEFAULT;
    }

    String getCurrency() {
        return optString("currency");
    }

    String getInAppTransactionsUrl() {
        return optString("inAppTransactionsUrl");
    }

    String getRestoreTransactionsUrl() {
        return optString("restoreTransactionsUrl");
    }

    /** Paged restore of the purchases (startIndex appended). */
    String getLocaleKey() {
        // getLocaleKey and getNameKey are plain aliases of the restore and in-app transaction
        // URLs, so both read the same keys as their targets.
        return getRestoreTransactionsUrl();
    }

    /** Upload of the store purchases. */
    String getNameKey() {
        return getInAppTransactionsUrl();
    }

    /** The purchased issues of the signed-in account. */
    String getMerchant() {
        return optString("purchasedIssuesUrl");
    }

    /** The issues of the account's subscriptions. */
    String getUrl() {
        return optString("subscriptionIssuesUrl");
    }

    /** The sign-in request. */
    String getKeyValue() {
        return optString("ssoLoginUrl");
    }

    /** The pending-request flag. */
    String getFlag() {
        return optString("pendingRequestUrl");
    }

    String getStoreUrl() {
        return optString("storeUrl");
    }

    /** The account sync request. */
    String getLocale() {
        // Parses the account section afresh on each call, so a missing "account" key is read as an
        // empty object.
        return account().getAppAccountUrl();
    }

    /** The product bundles of a product ({productId}). */
    String getKey() {
        // getKey, getSubscriptionsUrl and getRestoreKey each parse the bundles section separately.
        // Three calls mean three parses of the same text.
        return bundles().getProductBundlesUrl();
    }

    /** The paged list of subscriptions. */
    String getSubscriptionsUrl() {
        return bundles().getSubscriptionsUrl();
    }

    /** Registration of a consumed store transaction ({storeTransactionId}). */
    String getRestoreKey() {
        return bundles().getRegisterConsumptionsUrl();
    }

    /** Coupon redemption. */
    String getPurchaseKey() {
        return redeem().getRedeemUrl();
    }

    /** The base URL of the purchase database. */
    String getApiBase() {
        return database().getDatabaseUrl();
    }

    String getId() {
        return optString("id");
    }

    String getToken() {
        return optString("token");
    }

    String getProductId() {
        return optString("productId");
    }

    private JSONObject products() {
        // Only a JSON object counts. An array or string under "products" is treated as no products
        // at all.
        Object products = hasKey("products") ? getObjectForKey("products") : null;
        return products instanceof JSONObject ? (JSONObject) products : null;
    }

    boolean hasProducts() {
        JSONObject products = products();
        // An empty products object also counts as none.
        return products != null && products.length() > 0;
    }

    List<String> getProductIds() {
        List<String> ids = new ArrayList<>();
        JSONObject products = products();
        if (products != null) {
            for (Iterator<String> keys = products.keys(); keys.hasNext(); ) {
                ids.add(keys.next());
            }
        }
        return ids;
    }

    /** The sign-in product with this id, or null. */
    LoginConfig getProduct(String productId) {
        JSONObject products = products();
        // A missing products object, a null id or an unknown id all return null before anything is
        // parsed.
        if (products == null || productId == null || !products.has(productId)) {
            return null;
        }
        // optJSONObject is called twice on the same id. When the value under the id is not an
        // object, setData receives null.
        return new LoginConfig().setData(products.optJSONObject(productId) != null ? products.optJSONObject(productId).toString() : null);
    }

    String getLabel(String productId) {
        LoginConfig product = getProduct(productId);
        // Returns null for an unknown product, otherwise that product's title.
        return product != null ? product.getTitle() : null;
    }
}
