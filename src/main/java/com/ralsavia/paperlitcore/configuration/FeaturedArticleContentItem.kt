/*
 * Holds one featured entry of a given ItemType, read from a JSON object with ten string fields and
 * parcelled field by field. ItemType ties each kind to a string resource, the key of its section
 * in the post JSON, and the media type used in media URLs. The jsonKey also labels the type inside
 * the parcel, and fromLabel turns it back into a constant.
 */
package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonDataObject
import org.json.JSONObject
import com.ralsavia.android.weinmagazinde.R

class FeaturedArticleContentItem(private val itemType: ItemType) : JsonDataObject<FeaturedArticleContentItem>(), Parcelable {

  /**
   * jsonKey and mediaType differ for Video and Audio, so only jsonKey values are valid input to
   * fromLabel.
   */
  enum class ItemType {
    Article {
      override val titleResId: Int
        get() = R.string.article
      override val jsonKey: String
        get() = "articles"
      override val mediaType: String
        get() = "articles"
    },
    Gallery {
      override val titleResId: Int
        get() = R.string.gallery
      override val jsonKey: String
        get() = "gallery"
      override val mediaType: String
        get() = "gallery"
    },
    Video {
      override val titleResId: Int
        get() = R.string.video
      override val jsonKey: String
        get() = "videos"
      override val mediaType: String
        get() = "video"
    },
    Audio {
      override val titleResId: Int
        get() = R.string.audio
      override val jsonKey: String
        get() = "audios"
      override val mediaType: String
        get() = "audio"
    };

    abstract val titleResId: Int
    abstract val jsonKey: String
    abstract val mediaType: String

    companion object {
      /**
       * Unknown labels fall back to Article: "videos" gives Video, but "video" gives Article.
       */
      fun fromLabel(label: String): ItemType {
        @Suppress("ConvertIfToWhen")
        return if (label == Article.jsonKey) Article
        else if (label == Gallery.jsonKey) Gallery
        else if (label == Video.jsonKey) Video
        else if (label == Audio.jsonKey) Audio
        else Article
      }
    }
  }

  var title: String? = null
    private set
  var hash: String? = null
    private set
  var description: String? = null
    private set
  var author: String? = null
    private set
  var tag: String? = null
    private set
  var url: String? = null
    private set
  var date: String? = null
    private set
  var media: String? = null
    private set
  /**
   * Read from the entry's own JSON, separately from ItemType.mediaType.
   */
  private var mediaType: String? = null
  var readingTime: String? = null
    private set

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Every field uses getString, so a missing key throws JSONException and leaves the fields
   * assigned before it already set.
   */
  override fun setData(data: String?) : FeaturedArticleContentItem {
    val jsonObject = JSONObject(data)
    title = jsonObject.getString("title")
    hash = jsonObject.getString("hash")
    description = jsonObject.getString("description")
    author = jsonObject.getString("author")
    tag = jsonObject.getString("tag")
    url = jsonObject.getString("url")
    date = jsonObject.getString("date")
    media = jsonObject.getString("media")
    mediaType = jsonObject.getString("mediaType")
    readingTime = jsonObject.getString("readingTime")

    return super.setData(data) as FeaturedArticleContentItem
  }

  /**
   * Reads the type label first, then the ten fields in the order writeToParcel writes them;
   * neither setData nor the base class is involved here.
   */
  constructor(parcel: Parcel) : this(ItemType.fromLabel(parcel.readString()!!)) {
    title = parcel.readString()
    hash = parcel.readString()
    description = parcel.readString()
    author = parcel.readString()
    tag = parcel.readString()
    url = parcel.readString()
    date = parcel.readString()
    media = parcel.readString()
    mediaType = parcel.readString()
    readingTime = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Writes the jsonKey rather than the enum name, because that is the label fromLabel expects.
      parcel.writeString(itemType.jsonKey)
      parcel.writeString(title)
      parcel.writeString(hash)
      parcel.writeString(description)
      parcel.writeString(author)
      parcel.writeString(tag)
      parcel.writeString(url)
      parcel.writeString(date)
      parcel.writeString(media)
      parcel.writeString(mediaType)
      parcel.writeString(readingTime)
  }

  companion object CREATOR : Parcelable.Creator<FeaturedArticleContentItem> {
    override fun createFromParcel(parcel: Parcel): FeaturedArticleContentItem = FeaturedArticleContentItem(parcel)

    override fun newArray(size: Int): Array<FeaturedArticleContentItem?> = arrayOfNulls(size)
  }
}
