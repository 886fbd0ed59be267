/*
 * Holds a publication's id, name, label text, cover url and categories taken from a domain
 * Publication, and carries the four string fields across a Parcel. writeToParcel and the Parcel
 * constructor must keep the same array order: code, name, description, coverUrl. Categories are
 * not written, so a model rebuilt from a parcel returns null from getCategories.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;

import java.util.List;

import app.text.StringUtils;

public class PublicationModel implements Parcelable {
    private String code;
    private String name;
    private String description;
    private String coverUrl;
    private List<PublicationCategory> categories;

    public PublicationModel(Publication publication) {
        code = publication.getPublicationId();
        name = publication.getPublicationName();
        // The description field is filled from the label and the coverUrl field from the
        // cover url; the getters return these values as stored.
        description = publication.getLabel();
        coverUrl = publication.getCoverUrl();
        categories = publication.getCategories();
    }

    /**
     * Reads back the array that writeToParcel wrote. readStringArray fills a pre-sized array, so
     * the length of four must match the written length.
     */
    public PublicationModel(Parcel in) {
        String[] arr = new String[4];

        in.readStringArray(arr);

        code = arr[0];
        name = arr[1];
        description = arr[2];
        coverUrl = arr[3];
    }

    public List<PublicationCategory> getCategories() {
        return categories;
    }

    /**
     * Only this getter turns null into an empty string; the other getters return their stored
     * values as they are.
     */
    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The platform uses this creator to rebuild instances from a parcel. newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        @Override
        public PublicationModel createFromParcel(Parcel in) {
            return new PublicationModel(in);
        }

        @Override
        public PublicationModel[] newArray(int size) {
            return new PublicationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Equality compares only code and name; description, cover url and categories are ignored.
        // hashCode uses the same fields to match.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        } else {
            PublicationModel aLocalCarrierModel = (PublicationModel) obj;
            return StringUtils.equalsChars(code, aLocalCarrierModel.code)
                    && StringUtils.equalsChars(name, aLocalCarrierModel.name);
        }
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern on the two fields that equals compares, so equal models
        // share a hash. A null field counts as 0: for example, a null code and a null name give 31
        // * 0 + 0 = 0.
        int result = code == null ? 0 : code.hashCode();
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The index order here must match the order the Parcel constructor reads: 0 code, 1 name,
        // 2 description, 3 coverUrl.
        String[] arr = new String[]{code, name, description, coverUrl};
        dest.writeStringArray(arr);
    }
}
