/*
 * Keeps one categories list in memory and in private shared preferences, stored as Base64 text of
 * its UTF-8 JSON, and reports results to a single subscribed listener. subscribe sets the
 * listener, fills the memory copy from preferences if it is empty, reports any copy at once, and
 * then starts a remote load. That load calls back into onLoaded or onError. A remote list counts
 * as loaded when nothing was cached and as updated only when isUpdated says it differs. It is then
 * written to both caches, while clearCache drops only the memory copy, so the next subscribe reads
 * preferences again.
 */
package app.categories

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.account.AccountManager
import app.error.ItemError
import app.model.CategoriesList
import app.remote.AuthSession
import app.remote.ApiCall
import app.reader4.ReaderApplication

class CategoryRepository(private val api: AuthSession) : ItemLoader.Listener {

    companion object {
        private const val STORAGE_NAME = "pref.key.categories"
        private const val STORAGE_ITEM = "pref.key.categories.cached"
    }

    /**
     * Only one listener is held; each subscribe replaces the previous one.
     */
    private var listener: AccountManager.Listener? = null
    private var cachedCategories: CategoriesList? = null

    /**
     * A null item is dropped: nothing is reported and neither cache changes.
     */
    override fun onLoaded(item: CategoriesList?) {
        item?.let {
            val cached = cachedCategories
            if (cached == null) {
                listener?.onLoaded(item)
            } else {
                if (cached.isUpdated(item)) {
                    listener?.onUpdated(item)
                }
            }
            // The list is written even when isUpdated returned false, so the stored copy always
            // matches the latest remote result.
            cacheCategories(it)
        }
    }

    override fun onError(exception: Exception) {
        listener?.onError(ItemError(exception))
    }

    private fun readCachedCategories(): String? {
        val preferences = getPreferences()
        return preferences.getString(STORAGE_ITEM, null)
    }

    private fun getPreferences(): SharedPreferences {
        val context = ReaderApplication.getInstance().applicationContext
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Yields null for a missing or empty stored string, for empty decoded text, or for a parsed
     * list whose hasData is false, so subscribe then reports nothing from storage.
     */
    private fun loadCachedCategories(): CategoriesList? {
        return readCachedCategories()?.takeIf { it.isNotEmpty() }
            ?.let { encodedString ->
                String(Base64.decode(encodedString, Base64.DEFAULT), Charsets.UTF_8)
            }
            ?.takeIf { it.isNotEmpty() }
            ?.let { CategoriesList().setData(it) }
            ?.takeIf { it.hasData() }
    }

    private fun cacheCategories(list: CategoriesList) {
        cachedCategories = list
        val preferences = getPreferences()
        val editor = preferences.edit()
        val categoriesString = list.dataAsJsonObject.toString()
        val encodedCategories = categoriesString.toByteArray(Charsets.UTF_8)
        editor.putString(STORAGE_ITEM, Base64.encodeToString(encodedCategories, Base64.DEFAULT))
        editor.apply()
    }

    fun subscribe(listener: AccountManager.Listener) {
        this.listener = listener
        // Preferences are read only when the memory copy is empty, for example on first subscribe
        // or after clearCache.
        if (cachedCategories == null) {
            cachedCategories = loadCachedCategories()
        }
        cachedCategories?.let {
            this.listener?.onLoaded(it)
        }
        // The loader gets this repository as its listener, so the remote result returns through
        // onLoaded or onError.
        val remoteCall = ApiCall(ItemLoader(this, api))
        remoteCall.execute()
    }

    fun clearCache() {
        cachedCategories = null
    }
}
