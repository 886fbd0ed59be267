/*
 * Builds a list of featured posts from the "items" array by handing each element's JSON to
 * FeaturedArticleContent.setData. It parcels itself as its JSON string, which the parcel
 * constructor parses again.
 */
package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import app.log.Logger
import app.model.PagedResponse
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements a complete list of Featured Articles posts, parsed from the "items" array of its
 * JSON data.
 */
class FeaturedArticleContentList() : PagedResponse<FeaturedArticleContentList>(), Parcelable {

  /**
   * Only appended to by setData; entries are never removed.
   */
  val contents: ArrayList<FeaturedArticleContent?> = ArrayList()

  @Override
  override fun setData(json: String?): FeaturedArticleContentList? {

    // Sanity checks.
    val jsonData = json ?: return null

    // A JSONException from the array or from any element is logged and stops parsing at that
    // point, keeping the posts already added. super.setData still runs afterwards.
    try {
      val jsonObject = JSONObject(jsonData)
      val jsonArray = jsonObject.getJSONArray("items")
      for (i in 0 until jsonArray.length()) {
        val featuredArticle = jsonArray.get(i)
        val featuredArticleObject = FeaturedArticleContent()
        contents.add(featuredArticleObject.setData(featuredArticle.toString()))
      }
    }
    catch (exception : JSONException) {
      Logger.error("Error parsing the featured articles list")
    }

    return super.setData(json)
  }

  @Override
  override fun describeContents(): Int {
    return 0
  }

  @Override
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(dataAsJsonObject.toString())
  }

  constructor(parcel: Parcel) : this() {
    setData(parcel.readString())
  }

  companion object CREATOR : Parcelable.Creator<FeaturedArticleContentList> {
    override fun createFromParcel(parcel: Parcel): FeaturedArticleContentList = FeaturedArticleContentList(parcel)

    override fun newArray(size: Int): Array<FeaturedArticleContentList?> = arrayOfNulls(size)
  }
}
