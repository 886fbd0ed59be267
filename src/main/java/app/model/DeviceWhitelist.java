/*
 * Checks a paged whitelist response for an entry that pairs a given device id with a given bundle
 * id.
 */
package app.model;

import app.log.Logger;
import app.text.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceWhitelist extends PagedResponse<DeviceWhitelist> {


    /**
     * Returns at the first item whose deviceId and bundleId both match; for items [{A,C},{A,B}]
     * and the query A,B it stops at the second.
     */
    private boolean matchesDeviceBundle(String deviceId, String bundleId, JSONArray items)
            throws JSONException {

        boolean match = false;

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            match =
                    StringUtils.equalsChars(deviceId, item.getString("deviceId"))
                            && StringUtils.equalsChars(bundleId, item.getString("bundleId"));
            if (match) break;
        }

        return match;
    }

    public boolean isWhitelisted(String deviceId, String bundleId) {
        // totalItems must parse as an integer; zero or less means no device is whitelisted, and
        // the items are not read.
        String totalItemsStr = getStringForKey("totalItems");

        boolean totalWhitelistedDevices = Integer.parseInt(totalItemsStr) > 0;

        boolean match = false;
        if (totalWhitelistedDevices) {
            // A malformed item or a missing items array is logged and counts as not whitelisted.
            try {
                JSONArray items = getDataAsJsonObject().getJSONArray("items");
                match = matchesDeviceBundle(deviceId, bundleId, items);
            } catch (JSONException e) {
                Logger.warning("Exception checking for whitelist " + e.getMessage());
            }
        }
        return totalWhitelistedDevices && match;
    }
}
