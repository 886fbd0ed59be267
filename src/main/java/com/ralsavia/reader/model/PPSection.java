/*
 * Holds a section name and its starting page as an immutable pair that travels as a Parcelable.
 * toString returns the name, so the section reads as its name wherever it is turned into text.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named section of an issue, starting at a 1-based page.
 */
public class PPSection implements Parcelable {

    private final int startPage;
    private final String name;

    public PPSection(int startPage, String name) {
        this.startPage = startPage;
        this.name = name;
    }

    /**
     * Reads start page, then name, the order writeToParcel writes them.
     */
    protected PPSection(Parcel in) {
        startPage = in.readInt();
        name = in.readString();
    }

    public int getStartPage() {
        return startPage;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns null when the section was made with a null name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startPage);
        dest.writeString(name);
    }

    public static final Creator<PPSection> CREATOR = new Creator<PPSection>() {
        @Override
        public PPSection createFromParcel(Parcel in) {
            return new PPSection(in);
        }

        @Override
        public PPSection[] newArray(int size) {
            return new PPSection[size];
        }
    };
}
