/*
 * Reads a publication from its JSON and parcels it as the JSON text, like the issue variant. Its
 * only nontrivial reader turns the "categories" array into PublicationCategory objects, whether
 * the entries are full objects or bare ids.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A publication of the newsstand, as the publications list of the server describes it.
 */
public class Publication extends JsonDataObject<Publication> implements Parcelable {

    public Publication() {
    }

    protected Publication(Parcel in) {
        setData(in.readString());
    }

    public String getPublicationId() {
        return getStringForKey("publicationId", null);
    }

    public String getPublicationName() {
        // Falls back to "name" when "publicationName" is absent, and to null when both are absent.
        return getStringForKey("publicationName", getStringForKey("name", null));
    }

    public String getCoverUrl() {
        return getStringForKey("coverUrl", null);
    }

    public String getLabel() {
        return getStringForKey("label", null);
    }

    /**
     * Categories are given either as objects or as bare category ids.
     */
    public List<PublicationCategory> getCategories() {
        List<PublicationCategory> categories = new ArrayList<>();
        JSONArray array = hasKey("categories") ? getDataAsJsonObject().optJSONArray("categories") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // opt returns null past the end and JSONObject.NULL for a JSON null. Both are
                // skipped below.
                Object item = array.opt(i);
                if (item instanceof JSONObject) {
                    // An object entry is copied through its JSON text into a new category.
                    categories.add(new PublicationCategory().setData(item.toString()));
                } else if (item != null && item != JSONObject.NULL) {
                    // A bare id is wrapped as {"categoryId": text}. Example: [{"categoryId":"7"},
                    // 12] gives two categories with ids "7" and "12".
                    JSONObject json = new JSONObject(Collections.singletonMap("categoryId", item.toString()));
                    categories.add(new PublicationCategory().setData(json.toString()));
                }
            }
        }
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as the JSON text. createFromParcel parses it back through the Parcel
        // constructor.
        dest.writeString(getDataAsJsonObject().toString());
    }

    public static final Creator<Publication> CREATOR = new Creator<Publication>() {
        @Override
        public Publication createFromParcel(Parcel in) {
            return new Publication(in);
        }

        @Override
        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };
}
