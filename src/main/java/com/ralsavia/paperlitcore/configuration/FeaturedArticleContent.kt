/*
 * Splits one post's "content" object into article, gallery, video and audio item lists, and builds
 * broadcast intents that open an article or a media entry in a bundled web template. setData fills
 * the lists through parseItems, which also records each non-empty list in itemsByType. The intent
 * builders read the first article hash and itemsByType, so setData must run first. Parcelling
 * writes the JSON as a string, which the parcel constructor feeds back through setData.
 */
package com.ralsavia.paperlitcore.configuration

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.ParamsReplacer
import app.config2.AppConfiguration
import java.util.SortedMap
import app.model.PagedResponse
import org.json.JSONObject
import util.emptySortedMap

/**
 * Implements a single Featured Articles post, parsed from the "content" object of its JSON data.
 */
class FeaturedArticleContent(): PagedResponse<FeaturedArticleContent>(), Parcelable {

  var articles: ArrayList<FeaturedArticleContentItem> = ArrayList()
    private set
  private var galleries: ArrayList<FeaturedArticleContentItem> = ArrayList()
  private var videos: ArrayList<FeaturedArticleContentItem> = ArrayList()
  private var audios: ArrayList<FeaturedArticleContentItem> = ArrayList()
  /**
   * Holds only the types whose parsed list was non-empty.
   */
  val itemsByType: SortedMap<FeaturedArticleContentItem.ItemType, ArrayList<FeaturedArticleContentItem>> = emptySortedMap()
  /**
   * Expects at least one parsed article, since it indexes the first element directly.
   */
  private val firstArticleHash: String?
    get() {
      return articles[0].hash
    }
  private val articleId: String?
    get() {
      return getStringForKey("articleId")
    }
  val issueUniqueId: String?
    get() {
      return getStringForKey("issueUniqueId")
    }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Throws JSONException when the type's key or its "items" array is absent, so all four section
   * keys must be present in "content".
   */
  private fun parseItems(jsonObject: JSONObject, itemType: FeaturedArticleContentItem.ItemType): ArrayList<FeaturedArticleContentItem> {
    val itemsArray = ArrayList<FeaturedArticleContentItem>()
    val root = jsonObject.getJSONObject(itemType.jsonKey)
    val jsonArray = root.getJSONArray("items")
    for (index in 0 until jsonArray.length()) {
      val jsonItem = jsonArray.getJSONObject(index)
      itemsArray.add(FeaturedArticleContentItem(itemType).setData(jsonItem.toString()))
    }
    if (!itemsArray.isEmpty()) itemsByType[itemType] = itemsArray

    return itemsArray
  }

  /**
   * Example: with a null or non-free configuration, the params start as
   * "?advUrl={advUserSettings}". That placeholder is then filled with the advertising value, and
   * "&hash=" plus the first article hash is appended to the articolo.html path. A platform-free
   * configuration also passes the longer template through ParamsReplacer.replace and fills
   * {homeUI} from uiKey.
   */
  fun buildArticleIntent(prefKey: String, appConfig: AppConfiguration?): Intent {
    val params = if (appConfig != null && appConfig.isPlatformFree()) {
      ParamsReplacer.replaceParam(
        ParamsReplacer.replace("?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}")!!,
        "{homeUI}", appConfig.uiKey, false)
    }
    else "?advUrl={advUserSettings}"
    val url = "file:///android_asset/webtemplate/articolo.html" +
      ParamsReplacer.replaceParam(params, "{advUserSettings}", appConfig?.advertisingKeyValue, true) + "&hash=" + firstArticleHash

    return Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver").apply {
      putExtra("url", url)
      putExtra("ppbt", "header")
      putExtra(
        "BrowserUrlBroadcastReceiver.localData",
        OpenBrowserLocalParams(prefKey, "article").apply {
          fallbackUrl = articleId
        }
      )
    }
  }

  /**
   * Example: Video at position 2 puts mediaType=video, the hash of the third video item and
   * mediaIndex=2 into the media.html URL. The local params carry "mediaVideo" and mode 2. Article
   * falls to "generic" in the params but to "articles" in the URL.
   */
  fun buildMediaIntent(prefKey: String, configuration: AppConfiguration, itemType: FeaturedArticleContentItem.ItemType, position: Int): Intent {
    val params = if (configuration.isPlatformFree()) {
      ParamsReplacer.replaceParam(
        ParamsReplacer.replace("?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}")!!,
        "{homeUI}", configuration.uiKey, false)
    }
    else "?advUrl={advUserSettings}"
    val urlParamsWithAdvertising = ParamsReplacer.replaceParam(params, "{advUserSettings}", configuration.advertisingKeyValue, true)
    val mediaType = when (itemType) {
      FeaturedArticleContentItem.ItemType.Gallery -> "mediaGallery"
      FeaturedArticleContentItem.ItemType.Video -> "mediaVideo"
      FeaturedArticleContentItem.ItemType.Audio -> "mediaAudio"
      else -> "generic"
    }
    // The hash is null when the type has no itemsByType entry; a position past the list end
    // throws.
    val articleHash = itemsByType[itemType]?.get(position)?.hash
    val mediaUrl = "file:///android_asset/webtemplate/media.html?fromMagazine=true" +
      "&mediaType=${itemType.mediaType}" +
      "&hash=${articleHash}" +
      "&mediaIndex=${position}" +
      "&${urlParamsWithAdvertising}"
    return Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver").apply {
      putExtra("url", mediaUrl)
      putExtra("ppbt", "header")
      putExtra("BrowserUrlBroadcastReceiver.localData",
        OpenBrowserLocalParams(prefKey, mediaType).apply {
          fallbackUrl = articleId
          mode = position
        })
    }
  }

  override fun setData(data: String?): FeaturedArticleContent? {
    // Sanity checks.
    if (data == null) return null
    // A malformed string or a missing "content" object throws here, before super.setData is
    // reached.
    val jsonObject = JSONObject(data)
    val root = jsonObject.getJSONObject("content")
    articles = parseItems(root, FeaturedArticleContentItem.ItemType.Article)
    galleries = parseItems(root, FeaturedArticleContentItem.ItemType.Gallery)
    videos = parseItems(root, FeaturedArticleContentItem.ItemType.Video)
    audios = parseItems(root, FeaturedArticleContentItem.ItemType.Audio)
    return super.setData(data)
  }

  /**
   * Restores by reparsing the string from writeToParcel, so that string must still contain the
   * "content" object.
   */
  constructor(parcel: Parcel) : this() {
    setData(parcel.readString())
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(dataAsJsonObject.toString())
  }

  companion object CREATOR : Parcelable.Creator<FeaturedArticleContent> {
    override fun createFromParcel(parcel: Parcel): FeaturedArticleContent = FeaturedArticleContent(parcel)

    override fun newArray(size: Int): Array<FeaturedArticleContent?> = arrayOfNulls(size)
  }
}
