/*
 * Holds a publication category parsed from JSON and passes it between Android components as a
 * Parcelable by writing its JSON text and parsing it again through setData.
 */
package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonDataObject

data class PublicationCategory(
    var categoryId: String? = null,
    var name: String? = null,
    var icon: String? = null,
) : JsonDataObject<PublicationCategory>(), Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.getDataAsJsonObject().toString())
    }

    /**
     * Copies categoryId, name and icon from the parsed data into the properties of the instance
     * returned by super.setData.
     */
    override fun setData(jsonData: String?): PublicationCategory {
        val publicationCategory: PublicationCategory = super.setData(jsonData)
        publicationCategory.categoryId = publicationCategory.getStringForKey("categoryId")
        publicationCategory.name = publicationCategory.getStringForKey("name")
        publicationCategory.icon = publicationCategory.getStringForKey("icon")
        return publicationCategory
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicationCategory> {
        override fun createFromParcel(parcel: Parcel): PublicationCategory {
            // Reads back the single string written by writeToParcel.
            return PublicationCategory().setData(parcel.readString())
        }

        override fun newArray(size: Int): Array<PublicationCategory?> {
            return arrayOfNulls(size)
        }
    }
}
