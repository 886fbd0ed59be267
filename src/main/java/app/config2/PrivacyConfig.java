/*
 * Reads the privacy page URL and the privacy policy URL from JSON.
 */
package app.config2;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

public class PrivacyConfig extends JsonDataObject<PrivacyConfig> {

    private final String urlKey = "url";

    public String getPrivacyPolicyUrl() {
        return getStringForKey("privacyPolicyUrl");
    }

    public String getUrl() {
        return getStringForKey(urlKey);
    }

    public boolean hasPrivacyPolicyUrl() {
        // True only when StringUtils does not consider the policy URL empty.
        return ! StringUtils.isEmpty(getPrivacyPolicyUrl());
    }

}
