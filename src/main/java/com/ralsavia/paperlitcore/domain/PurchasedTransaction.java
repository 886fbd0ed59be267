/*
 * Wraps one transaction record, stored as JSON text by the JsonDataObject base, and reads typed
 * values from it on each call. When a key is missing, it falls back to another key: reason or
 * source, purchaseDate or createdOn, verified or status. getProductInfo rebuilds a nested product
 * object from flat fields when the record has none. isActive combines the status with that
 * product's duration and the whole days since the parsed purchase date. Instances cross Android
 * components as their toString() text through a Parcel and sort newest first by purchase date.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Product;

import com.ralsavia.reader.util.JsonDataObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchased transaction of the transactions list of the server (an item of "items"): the
 * product it bought, the issues it covers, the consumptions made from it and its state.
 */
public class PurchasedTransaction extends JsonDataObject<PurchasedTransaction> implements Parcelable, Comparable<PurchasedTransaction> {

    public PurchasedTransaction() {
    }

    /**
     * Reads back the single string that writeToParcel writes; the read must match that write, and
     * the round trip relies on toString returning the data string.
     */
    protected PurchasedTransaction(Parcel in) {
        setData(in.readString());
    }

    /**
     * The product bought: the "product" object when the item carries one, else a product made of
     * the item's own product fields (productId, type, storeProductId, publicationIds).
     */
    public Product getProductInfo() {
        // An embedded product object wins; the fallback below is built only when "product" is
        // absent or is not a JSON object.
        JSONObject json = getDataAsJsonObject();
        JSONObject product = json.optJSONObject("product");
        if (product == null) {
            product = new JSONObject();
            try {
                // productId keeps its original JSON type and is left out when absent, while type
                // defaults to an empty string.
                if (json.has("productId")) {
                    product.put("productId", json.opt("productId"));
                }
                product.put("type", json.optString("type", ""));
                // The flat storeProductId is nested as storeProducts.googleplay.storeProductId,
                // with an empty string when missing.
                JSONObject googlePlay = new JSONObject();
                googlePlay.put("storeProductId", json.optString("storeProductId", ""));
                product.put("storeProducts", new JSONObject().put("googleplay", googlePlay));
                JSONObject validOn = new JSONObject();
                // A lone publicationId becomes a one-element array when publicationIds is missing;
                // with neither key, publications is an empty array.
                JSONArray publications = json.optJSONArray("publicationIds");
                if (publications == null && json.has("publicationId")) {
                    publications = new JSONArray().put(json.optString("publicationId"));
                }
                validOn.put("publications", publications != null ? publications : new JSONArray());
                // numberOfIssues and durationInDays are copied only when present, so an absent key
                // stays absent instead of becoming 0.
                if (json.has("numberOfIssues")) {
                    validOn.put("numberOfIssues", json.optInt("numberOfIssues"));
                }
                if (json.has("durationInDays")) {
                    validOn.put("durationInDays", json.optInt("durationInDays"));
                }
                product.put("validOn", validOn);
            } catch (JSONException e) {
                // keys and values above are all valid JSON
            }
        }
        // Every call serializes the object and builds a new Product, so callers that need it
        // several times pay that cost each time.
        return new Product().setData(product.toString());
    }

    public Product getProduct() {
        return getProductInfo();
    }

    /**
     * Why the transaction exists ("coupon", "googleplay", ...): "reason", else "source".
     */
    public String getReason() {
        // Both keys missing gives an empty string, never null.
        return getStringForKey("reason", getStringForKey("source", ""));
    }

    /**
     * Null when absent, unlike getReason.
     */
    public String getIssueId() {
        return getStringForKey("issueId", null);
    }

    /**
     * Never null: a missing or non-array issueIds gives an empty list.
     */
    public List<String> getIssueIds() {
        return stringList("issueIds");
    }

    public String getStoreTransactionId() {
        return getStringForKey("storeTransactionId", null);
    }

    public String getTransactionId() {
        return getStringForKey("transactionId", null);
    }

    /**
     * Null when pageNumbers is missing, but an empty array when it is present and empty; elements
     * optInt cannot read as numbers become 0.
     */
    public int[] getPageNumbers() {
        JSONArray array = getDataAsJsonObject().optJSONArray("pageNumbers");
        if (array == null) {
            return null;
        }
        int[] pages = new int[array.length()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = array.optInt(i);
        }
        return pages;
    }

    /**
     * The issues already taken from a consumable product.
     */
    public List<String> getListIssuesConsumptions() {
        return stringList("issuesConsumptions");
    }

    /**
     * Verified by the server: "verified" when given, else a "valid" status.
     */
    public boolean isVerified() {
        // An explicit verified flag overrides status, even when it is false and status is "valid".
        if (hasKey("verified")) {
            return getBooleanForKey("verified");
        }
        return "valid".equals(getStringForKey("status", ""));
    }

    /**
     * Still running: a valid status, and for a product with a duration, fewer days elapsed than it
     * lasts.
     */
    public boolean isActive() {
        // Both "valid" and "active" count here, while isVerified accepts only "valid".
        String status = getStringForKey("status", "");
        if (!"valid".equals(status) && !"active".equals(status)) {
            return false;
        }
        // A duration of 0 or less means no expiry. Example: durationInDays 30 and 29 whole days
        // elapsed gives 29 < 30, so active; at 30 days it is not.
        int duration = getProductInfo().getDurationInDays();
        return duration <= 0 || getElapsed() < duration;
    }

    /**
     * Whole days since the purchase.
     */
    public long getElapsed() {
        // toDays truncates, so 47 hours gives 1. A missing date parses to the epoch, which makes
        // the count huge and isActive false for any product with a duration.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - getParsedDate().getTime());
    }

    /**
     * The purchase date ("purchaseDate", else "createdOn"), ISO 8601; the epoch when missing or
     * unreadable.
     */
    public Date getParsedDate() {
        // Null only when both keys are missing.
        String date = getStringForKey("purchaseDate", getStringForKey("createdOn", null));
        if (date != null) {
            // Patterns run from most to least specific. SimpleDateFormat.parse may stop before the
            // end of the text, so "yyyy-MM-dd" placed first would match full timestamps and drop
            // their time.
            String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
            for (String pattern : patterns) {
                // A fresh format each pass; SimpleDateFormat instances are not thread-safe, so
                // sharing one would need locking.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Applies to patterns without an offset, so a date-only value is read as midnight
                // UTC; patterns with X use the text's own offset.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(date);
                } catch (ParseException e) {
                    // next pattern
                }
            }
        }
        // The epoch fallback keeps callers free of null and sorts such records last in compareTo.
        return new Date(0);
    }

    /**
     * Non-string elements are turned into their string form by optString; a missing or non-array
     * key gives an empty list.
     */
    private List<String> stringList(String key) {
        List<String> result = new ArrayList<>();
        JSONArray array = getDataAsJsonObject().optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    /**
     * Newest purchase first.
     */
    @Override
    public int compareTo(PurchasedTransaction other) {
        // The arguments are swapped for descending order, so a later date compares smaller and
        // sorts first. Both dates are parsed again on every comparison.
        return other.getParsedDate().compareTo(getParsedDate());
    }

    @Override
    public int hashCode() {
        // Based on the string form, so any change to the data changes the hash; do not change an
        // instance while it sits in a hash-based collection.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the data string, which the parcel constructor reads back.
        dest.writeString(toString());
    }

    /**
     * Parcelable needs this to rebuild instances; newArray serves typed array creation.
     */
    public static final Creator<PurchasedTransaction> CREATOR = new Creator<PurchasedTransaction>() {
        @Override
        public PurchasedTransaction createFromParcel(Parcel in) {
            return new PurchasedTransaction(in);
        }

        @Override
        public PurchasedTransaction[] newArray(int size) {
            return new PurchasedTransaction[size];
        }
    };
}
