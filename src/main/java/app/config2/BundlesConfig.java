/*
 * Exposes bundle and subscription settings from a JSON configuration object: two feature flags and
 * the URLs used for product bundles, subscriptions, consumption registration and receipt
 * verification.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

class BundlesConfig extends JsonDataObject<BundlesConfig> {

    /**
     * Both flags pass on the boxed Boolean from getBooleanForKey unchanged.
     */
    public Boolean isBundlesEnabled() {
        return getBooleanForKey("bundlesEnabled");
    }

    public Boolean isSubscriptionsEnabled() {
        return getBooleanForKey("subscriptionsEnabled");
    }

    public String getProductBundlesUrl() {
        return getStringForKey("productBundlesUrl");
    }

    public String getSubscriptionsUrl() {
        return getStringForKey("subscriptionsUrl");
    }

    public String getRegisterConsumptionsUrl() {
        return getStringForKey("registerConsumptionsUrl");
    }

    public String getVerifyReceiptUrl() {
        return getStringForKey("verifyReceiptUrl");
    }

}
