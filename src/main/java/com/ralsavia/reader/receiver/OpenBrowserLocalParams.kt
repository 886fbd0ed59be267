/*
 * Carries a URL, a title, a fallback URL and an integer mode between Android components as a
 * Parcelable. writeToParcel flattens the four values and the Parcel constructor rebuilds them,
 * with CREATOR as the entry point Android calls. Only url and title can be set at construction;
 * the other two are set afterwards.
 */
package com.ralsavia.reader.receiver

import android.os.Parcel
import android.os.Parcelable

class OpenBrowserLocalParams : Parcelable {
    val url: String?
    val title: String?
    var fallbackUrl: String? = null
    var mode: Int = 0

    constructor(url: String?, title: String?) {
        this.url = url
        this.title = title
    }

    /**
     * Reads url, title, fallbackUrl and mode in the same order writeToParcel writes them, so a
     * field added to one side must be added at the same position in the other.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        this.fallbackUrl = parcel.readString()
        this.mode = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.url)
        parcel.writeString(this.title)
        parcel.writeString(this.fallbackUrl)
        parcel.writeInt(this.mode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpenBrowserLocalParams> {
        override fun createFromParcel(parcel: Parcel): OpenBrowserLocalParams {
            return OpenBrowserLocalParams(parcel)
        }

        override fun newArray(i: Int): Array<OpenBrowserLocalParams?> {
            return arrayOfNulls(i)
        }
    }

}
