/*
 * Captures the native home activity's selection state as a Parcelable so it can be saved and later
 * pushed back. The PPNativeHomeActivity constructor reads six activity properties. writeToParcel
 * and the Parcel constructor serialize them, and applyTo writes them back, mostly through the
 * activity's setPending methods rather than the properties they came from. The field names differ
 * from their sources: position holds layoutMode, offset the displayed page index and title the
 * pending feed id.
 */
package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable

class HomeSelectedData : Parcelable {
    private var position: Int
    private var offset: Int
    private var sectionIds: IntArray? = null
    private var title: String?
    private var tabType: HomeSectionListener.HomeSection
    private var issueIds: MutableList<String>? = null

    constructor(ppNativeHomeActivity: PPNativeHomeActivity) {
        this.position = ppNativeHomeActivity.layoutMode
        this.offset = ppNativeHomeActivity.displayedPageIndex
        this.sectionIds = ppNativeHomeActivity.homeSelection
        this.title = ppNativeHomeActivity.pendingFeedId
        this.tabType = ppNativeHomeActivity.currentMode
        this.issueIds = ppNativeHomeActivity.publicationIds
    }

    fun applyTo(ppNativeHomeActivity: PPNativeHomeActivity) {
        ppNativeHomeActivity.layoutMode = position
        ppNativeHomeActivity.setPendingPageIndex(offset)
        ppNativeHomeActivity.setPendingSelection(sectionIds)
        ppNativeHomeActivity.setPendingFeedUrl(title)
        ppNativeHomeActivity.currentMode = tabType
        ppNativeHomeActivity.setPendingIds(issueIds)
    }

    /**
     * Reads must follow writeToParcel's order exactly: two ints, a string, a serializable, an int
     * array, then a string list. A null issue list that was written comes back as an empty list,
     * not null.
     */
    constructor(parcel: Parcel) {
        position = parcel.readInt()
        offset = parcel.readInt()
        title = parcel.readString()
        tabType = parcel.readSerializable() as HomeSectionListener.HomeSection
        sectionIds = parcel.createIntArray()
        issueIds = mutableListOf()
        parcel.readStringList(issueIds)
    }

    constructor(
        position: Int, offset: Int, sectionIds: IntArray?, title: String?, tabType: HomeSectionListener.HomeSection, issueIds: MutableList<String>?
    ) {
        this.position = position
        this.offset = offset
        this.sectionIds = sectionIds
        this.title = title
        this.tabType = tabType
        this.issueIds = issueIds
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeInt(offset)
        parcel.writeString(title)
        parcel.writeSerializable(tabType)
        parcel.writeIntArray(sectionIds)
        parcel.writeStringList(issueIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeSelectedData> =
            object : Parcelable.Creator<HomeSelectedData> {
                override fun createFromParcel(parcel: Parcel): HomeSelectedData {
                    return HomeSelectedData(parcel)
                }

                override fun newArray(size: Int): Array<HomeSelectedData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
