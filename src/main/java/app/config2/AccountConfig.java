/*
 * Reads account endpoint URLs from a JSON configuration object.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

class AccountConfig extends JsonDataObject<AccountConfig> {

    public String getTransactionsUrl() {
        return getStringForKey("transactionsUrl");
    }

    String getAppAccountUrl() {
        // Returns null when the key is absent instead of reading a missing entry.
        return hasKey("appAccountUrl") ? getStringForKey("appAccountUrl") : null;
    }

}
