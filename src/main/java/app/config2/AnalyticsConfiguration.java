/*
 * Each getter reads one key of the analytics JSON on request. The string getters return null for a
 * missing key, and the boolean ones pass through getBooleanForKey unchanged.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The "analytics" section of the configuration: whether tracking runs, the tracker name, key,
 * provider and token.
 */
class AnalyticsConfiguration extends JsonDataObject<AnalyticsConfiguration> {

    boolean hasSettings() {
        return hasData();
    }

    boolean isActive() {
        return getBooleanForKey("active");
    }

    boolean isTrackingEnabled() {
        return getBooleanForKey("trackingEnabled");
    }

    /** The tracker name. */
    String getUrl() {
        // Reads the "trackerName" key, not a key named "url".
        return hasKey("trackerName") ? getStringForKey("trackerName") : null;
    }

    String getKey() {
        return hasKey("key") ? getStringForKey("key") : null;
    }

    String getProvider() {
        return hasKey("provider") ? getStringForKey("provider") : null;
    }

    String getToken() {
        return hasKey("token") ? getStringForKey("token") : null;
    }
}
