/*
 * Reads one issue variant from its JSON, and parcels it as the JSON text, which the Parcel
 * constructor parses back. The number getters default to -1 or 0, and most string getters default
 * to null. Array keys are read by getStrings and getInts, which give an empty list for a missing
 * key or a non-array value. The size helpers compare the variant's page size with the screen.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One variant of an issue (a format of it for some platforms and screen sizes), as an entry of
 * the issue's "variants" array.
 */
public class IssueVariant extends JsonDataObject<IssueVariant> implements Parcelable {

    public IssueVariant() {
    }

    protected IssueVariant(Parcel in) {
        setData(in.readString());
    }

    public int getVariantId() {
        return getIntForKey("variantId", -1);
    }

    public int getIssueUniqueId() {
        return getIntForKey("issueUniqueId", -1);
    }

    public String getType() {
        return getStringForKey("type", null);
    }

    public String getStatus() {
        return getStringForKey("status", null);
    }

    public String getSubtitle() {
        return getStringForKey("subtitle", null);
    }

    public String getUrl() {
        return getStringForKey("url", null);
    }

    public String getProductId() {
        return getStringForKey("productId");
    }

    public String getMetadataUrl() {
        return getStringForKey("metadataUrl", null);
    }

    public String getMetadataModifiedOn() {
        return getStringForKey("metadataModifiedOn", null);
    }

    public String getUploadedOn() {
        return getStringForKey("uploadedOn", null);
    }

    public boolean isDefault() {
        return getBooleanForKey("isDefault");
    }

    public boolean hasType(String type) {
        // Case-insensitive. A null argument is false, and a variant without a type never matches.
        return type != null && type.equalsIgnoreCase(getType());
    }

    public boolean matchesPlatform(String platform) {
        // A missing "platforms" array gives an empty list, so the variant matches no platform.
        return getStrings("platforms").contains(platform);
    }

    public List<Integer> getPreviewPages() {
        return getInts("previewPages");
    }

    /**
     * Screen-size tags the variant is meant for; null when the variant names none.
     */
    public List<Integer> getTags() {
        // A null result and an empty list are different answers. Null means the key is absent,
        // while an empty list means the key is present but has no entries.
        return hasKey("tags") ? getInts("tags") : null;
    }

    public boolean hasAnyTag(int[] tags) {
        List<Integer> own = getTags();
        // Either list being null gives false, as does having no tag in common.
        if (own != null && tags != null) {
            for (int tag : tags) {
                if (own.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getWidth() {
        return getIntForKey("width", 0);
    }

    public int getHeight() {
        return getIntForKey("height", 0);
    }

    public long getArea() {
        // The width is widened to long before multiplying, so large pages cannot overflow int.
        // Example: 50000 × 50000 = 2,500,000,000.
        return (long) getWidth() * getHeight();
    }

    /**
     * True when the variant's pages are at least as large as the screen in both directions.
     */
    public boolean exceedsScreen(DisplayMetrics metrics) {
        // Both sides are compared short side to short side and long side to long side, so the
        // device's orientation does not matter. Example: a 1080×1920 screen and a 1536×2048
        // variant give 1536 ≥ 1080 and 2048 ≥ 1920, so the result is true.
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        return Math.min(getWidth(), getHeight()) >= screenWidth && Math.max(getWidth(), getHeight()) >= screenHeight;
    }

    private List<String> getStrings(String key) {
        List<String> result = new ArrayList<>();
        // optJSONArray gives null for a value that is not an array, which leaves the list empty.
        JSONArray array = hasKey(key) ? getDataAsJsonObject().optJSONArray(key) : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    private List<Integer> getInts(String key) {
        List<Integer> result = new ArrayList<>();
        JSONArray array = hasKey(key) ? getDataAsJsonObject().optJSONArray(key) : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not numbers are read as 0.
                result.add(array.optInt(i));
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole JSON goes into the parcel as one string. The Parcel constructor reverses this
        // with setData.
        dest.writeString(getDataAsJsonObject().toString());
    }

    public static final Creator<IssueVariant> CREATOR = new Creator<IssueVariant>() {
        @Override
        public IssueVariant createFromParcel(Parcel in) {
            return new IssueVariant(in);
        }

        @Override
        public IssueVariant[] newArray(int size) {
            return new IssueVariant[size];
        }
    };
}
