/*
 * Answers questions about a purchasable product stored as JSON: its type, its store ids, the
 * publications it covers and its validity window under "validOn". isAvailableFor combines these to
 * decide whether the product covers an issue given by its publication id and publish date. Store
 * product ids may carry a variant after "#", which the base and variant getters split apart. Every
 * getter re-reads the stored JSON, so nothing is cached.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.DebugAssertions;
import app.log.Logger;
import app.text.StringUtils;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a Product parsed from JSON.
 */
    public class Product extends JsonDataObject<Product> {

    public boolean isSupportedType() {
        // The "singleissue" type, which getType accepts, is not in this set, so isAvailableFor is
        // false for such products.
        return getType().equals("subscription") || getType().equals("digital") || getType().equals("consumable")
                || getType().equals("civil");
    }

    private boolean hasPublication(String pubId) {
        return getPublications().contains(pubId);
    }

    private boolean isWithinBackwardWindow(String publishedOn) {
        // Digital products pass without any date check.
        boolean isWithinBackwardWindow = true;

        // don't check for valid backwards on digital products.
        // otherwise check Product's expiration
        if (!getType().equals("digital")) {
            Date issueDate = null;
            issueDate = FileUtils.parseDate(publishedOn);

            Calendar minDate = Calendar.getInstance();
            // The cutoff is now minus the backward duration: with 30 days, an issue published 20
            // days ago passes and one published 40 days ago fails. A missing duration is 0, so the
            // cutoff is the current instant; an unparsable date also fails.
            minDate.add(java.util.Calendar.DAY_OF_MONTH, -getBackwardDurationInDays());
            isWithinBackwardWindow = (issueDate != null && minDate.getTimeInMillis() <= issueDate.getTime());
        }

        return isWithinBackwardWindow;
    }

    private JSONObject getStoreProductsObject() {
        Object productsJSON = getObjectForKey("storeProducts");
        // A missing key or a JSON null gives null; any other value is assumed to be a JSON object.
        return (productsJSON == null || StringUtils.equalsChars("null", productsJSON.toString()) ? null : (JSONObject) productsJSON);
    }

    private JSONObject getValidOnObject() {
        Object validOnJSON = getObjectForKey("validOn");
        return (validOnJSON == null || StringUtils.equalsChars("null", validOnJSON.toString()) ? null : (JSONObject) validOnJSON);
    }

    @NonNull
    public List<String> getPublications() {
        List<String> publications = new ArrayList<>();
        JSONObject validOn = getValidOnObject();
        if(validOn != null && validOn.has("publications")) {
            JSONArray pubs = validOn.optJSONArray("publications");
            if(pubs != null) {
                for(int i = 0; i < pubs.length(); i++) {
                    try {
                        // Entries that are not strings throw on the cast and are skipped after the
                        // stack trace is printed.
                        publications.add((String) pubs.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publications;
    }

    public boolean hasEnabledBestOffer() {
        boolean enabled = false;
        PromoBanner bestOffer = getBestOffer();
        if(bestOffer != null) {
            // False when there is no best offer.
            enabled = bestOffer.isEnabled();
        }
        return enabled;
    }

    public boolean isAvailableFor(String publishedOn, String pubId) {
        // The null checks come first, so the later checks never see a null argument; the date
        // check runs last.
        return publishedOn != null && pubId != null && isSupportedType() && hasPublication(pubId)
                && isWithinBackwardWindow(publishedOn);
    }

    @Override
    public Product setData(String dataJSON) {
        return super.setData(dataJSON);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            // Products match by productId, so two products whose ids fail to read both get -1 and
            // compare equal.
            equals = getProductId() == ((Product) obj).getProductId();
        } else {
            equals = false;
        }

        return equals;
    }

    public int getProductId() {
        int productId;

        try {
            // A value that can't be cast to int is logged and gives -1.
            productId = (int) getObjectForKey("productId");
        } catch(Exception e) {
            productId = -1;
            Logger.warning("Exception parsing the product id: " + e.getMessage());
        }
        return productId;
    }

    public int getNumberOfIssues() {
        int numberOfIssues = 0;
        JSONObject validOn = getValidOnObject();
        if(validOn != null && validOn.has("numberOfIssues")) {
            // A missing validOn object or key gives 0; the two duration getters below follow the
            // same rule.
            numberOfIssues = validOn.optInt("numberOfIssues");
        }
        return numberOfIssues;
    }

    public int getBackwardDurationInDays() {
        int backwardDurationInDays = 0;
        JSONObject validOn = getValidOnObject();
        if(validOn != null && validOn.has("backwardDurationInDays")) {
            backwardDurationInDays = validOn.optInt("backwardDurationInDays");
        }
        return backwardDurationInDays;
    }

    public int getDurationInDays() {
        int durationInDays = 0;
        JSONObject validOn = getValidOnObject();
        if(validOn != null && validOn.has("durationInDays")) {
            durationInDays = validOn.optInt("durationInDays");
        }
        return durationInDays;
    }

    public String getTitle() {
        return getStringForKey("title", "");
    }

    public String getDescription() {
        return getStringForKey("description");
    }

    /**
     * Google Play store product id.
     * The id can be:
     * - just the product id
     * - product_id#variant
     * @return the full store product id
     */
    @NonNull
    public String getStoreProductId() {
        JSONObject storeProductsObj = getStoreProductsObject();
        JSONObject googlePlay;
        String storeProductId = "";
        // Never null: a missing storeProducts object, googleplay object or storeProductId all give
        // an empty string.
        if (storeProductsObj != null && storeProductsObj.has("googleplay")) {
            googlePlay = storeProductsObj.optJSONObject("googleplay");
            if (googlePlay != null) {
                try {
                    storeProductId = googlePlay.getString("storeProductId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return storeProductId;
    }

    /**
     * Store Product Id without the part after "#"
     * @return the base store product id
     */
    @NonNull
    public String getBaseStoreProductId() {
        String baseStoreProductId = getStoreProductId();
        if(baseStoreProductId.contains("#")) {
            // For "abc#v2" this gives "abc"; an id without "#" is returned whole.
            baseStoreProductId = baseStoreProductId.substring(0, baseStoreProductId.indexOf("#"));
        }
        return baseStoreProductId;
    }
    /**
     * The part of the store product id after "#"
     *
     * @return the variant, or empty if the id has none
     */
    public String getStoreProductVariant() {
        String storeProductId = getStoreProductId();
        // For "abc#v2" this gives "v2"; only the first "#" splits, so "a#b#c" gives "b#c".
        return (storeProductId.contains("#") ? storeProductId.substring(storeProductId.indexOf("#") + 1) : "");
    }

    public String getType() {
        String type = getStringForKey("type");
        // The assertion lists the five known types; the type is returned as stored either way.
        DebugAssertions.assertTrue(type.equals("singleissue")
                || type.equals("digital")
                || type.equals("subscription")
                || type.equals("consumable")
                || type.equals("civil")
        );
        return type;
    }

    @Nullable
    public PromoBanner getBestOffer() {
        JSONObject validOn = getValidOnObject();
        JSONObject bestOffer;
        PromoBanner promoBanner = null;
        if(validOn != null && validOn.has("bestOffer")) {
            bestOffer = validOn.optJSONObject("bestOffer");
            if(bestOffer != null) {
                final String bestOfferJSON = bestOffer.toString();
                // The bestOffer object is serialized again and parsed into a new PromoBanner on
                // each call.
                promoBanner = new PromoBanner().setData(bestOfferJSON);
            }
        }
        return promoBanner;
    }
}
