package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonDataObject
import org.json.JSONObject
import text.containsWord

/**
 * Feed object whose template name is read from the "content" object of its first item.
 */
class RalsaviaFeeds() : JsonDataObject<RalsaviaFeeds>(), Parcelable {

  // Templates mentioning "news" are shown with the "tutti" template.
  val templateName: String?
    get() {
      // Throws when the items array is empty, or when the first item or its content is not a
      // JSONObject.
      val item = itemsJsonArray?.get(0) as JSONObject?
      val content = item?.get("content") as JSONObject?
      val template = content?.getString("template")
      // containsWord is called on a possibly null template.
      return if (template.containsWord("news")) {
        "tutti"
      } else {
        template
      }
    }

  /**
   * The entries of the "items" array, each read as a featured article; empty when there are none.
   */
  val items: List<FeaturedArticleContent>
    get() {
      val array = itemsJsonArray ?: return emptyList()
      return (0 until array.length()).mapNotNull { FeaturedArticleContent().setData(array.get(it).toString()) }
    }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes toString() and reads it back with setData, so the round trip relies on toString
    // producing the JSON data.
    parcel.writeString(toString())
  }

  constructor(parcel: Parcel) : this() {
    setData(parcel.readString())
  }

  companion object CREATOR : Parcelable.Creator<RalsaviaFeeds> {
    override fun createFromParcel(parcel: Parcel): RalsaviaFeeds = RalsaviaFeeds(parcel)

    override fun newArray(size: Int): Array<RalsaviaFeeds?> = arrayOfNulls(size)
  }
}
