/*
 * Reads the advertising JSON section through JsonDataObject accessors, each getter looking up its
 * key on the current data at call time. The class holds no fields, so nothing is cached between
 * calls.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.text.StringUtils;

/**
 * The "advertising" section of the configuration: whether ads are available and enabled, the
 * banner, interstitial and refresh pages, the sponsor logo and the advert items.
 */
class AdvertisingConfiguration extends JsonDataObject<AdvertisingConfiguration> {

    /**
     * An absent key gives null, so every URL getter reports a missing value as null.
     */
    private String optString(String key) {
        return hasKey(key) ? getStringForKey(key) : null;
    }

    boolean hasSettings() {
        return hasData();
    }

    boolean isAvailable() {
        return getBooleanForKey("available");
    }

    boolean isAdsEnabled() {
        return getBooleanForKey("adsEnabled");
    }

    String getBannerUrl() {
        return optString("bannerUrl");
    }

    boolean hasBanner() {
        // A null URL and an empty URL both count as no banner.
        return !StringUtils.isEmpty(getBannerUrl());
    }

    String getInterstitialUrl() {
        return optString("interstitialUrl");
    }

    String getRefreshUrl() {
        return optString("refreshUrl");
    }

    /** The sponsor logo shown on the splash screen. */
    String getFlag() {
        return optString("sponsorLogoUrl");
    }

    String getKey() {
        return optString("key");
    }

    /** The advert items, as text. */
    ArrayList<String> getList() {
        ArrayList<String> list = new ArrayList<>();
        // Only a JSON array under "items" yields entries. Any other type or a missing key gives an
        // empty list, never null.
        Object items = hasKey("items") ? getObjectForKey("items") : null;
        if (items instanceof JSONArray) {
            JSONArray array = (JSONArray) items;
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is kept as its toString, so a nested object becomes its JSON
                    // text. An element that cannot be read is left out, which can make the list
                    // shorter than the array.
                    list.add(array.get(i).toString());
                } catch (JSONException e) {
                    // skipped
                }
            }
        }
        return list;
    }
}
