/*
 * Pulls a billing token out of the first item of a server response and keeps it in memory only.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingInfo extends JsonDataObject<BillingInfo> {

    private String billingToken;

    private void setBillingToken(String billingToken) {
        this.billingToken = billingToken;
    }

    public String getBillingToken() {
        return this.billingToken;
    }

    @Override
    public BillingInfo setData(String data) {
        BillingInfo billingInfo = super.setData(data);
        JSONArray dataArr = (JSONArray) billingInfo.getObjectForKey("items");
        // With no items the token stays null; optString gives an empty string when the first item
        // has no billingToken.
        if (dataArr.length() > 0) {
            JSONObject obj;
            try {
                obj = (JSONObject) dataArr.get(0);
                setBillingToken(obj.optString("billingToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return billingInfo;
    }
}
