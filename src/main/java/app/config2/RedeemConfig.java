/*
 * Reads redeem settings from JSON; the authentication type is held in a field, not in the JSON.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class RedeemConfig extends JsonDataObject<RedeemConfig> {

    /**
     * Default type of authentication
     */
    public PromoType authType = PromoType.DEFAULT;

    public PromoType getAuthType() {

        return authType;

    }

    /**
     * Changes only this object's field and leaves the JSON data untouched.
     */
    public void setAuthType(PromoType authType) {
        this.authType = authType;
    }

    public Boolean getOnlyForLoggedUser() {
        return getBooleanForKey("onlyForLoggedUser");
    }

    public String getRedeemUrl() {
        return getStringForKey("redeemUrl");
    }
}
