/*
 * Per-key readers of the behaviours JSON section: the string getters return null when their key is
 * absent, getRatingCount falls back to 0, and isAdvertising passes through getBooleanForKey.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The "behaviours" section of the configuration: API tokens, the log and reflection endpoints, the
 * rating prompt count and the advertising switch.
 */
class BehavioursConfiguration extends JsonDataObject<BehavioursConfiguration> {

    String getApiTokens() {
        return hasKey("apiTokens") ? getStringForKey("apiTokens") : null;
    }

    /** The log upload endpoint. */
    String getKey() {
        return hasKey("logsUrl") ? getStringForKey("logsUrl") : null;
    }

    String getFeedbackUrl() {
        return hasKey("feedbackUrl") ? getStringForKey("feedbackUrl") : null;
    }

    String getReflectionUrl() {
        return hasKey("reflectionUrl") ? getStringForKey("reflectionUrl") : null;
    }

    int getRatingCount() {
        // A missing "ratingCount" reads as 0, which callers see the same as an explicit zero.
        return getIntForKey("ratingCount", 0);
    }

    boolean isAdvertising() {
        return getBooleanForKey("advertising");
    }
}
