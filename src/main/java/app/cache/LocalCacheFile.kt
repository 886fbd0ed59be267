/*
 * A cache file paired with its HTTP cache headers. It is valid when it exists and is non-empty or
 * a directory, and stale when invalid or too old.
 */
package app.cache

import reader.http.HttpCacheHeaders
import java.io.File

class LocalCacheFile : File {

    val cacheInfo: HttpCacheHeaders?

    constructor (parent: File, child: String, cacheInfo: HttpCacheHeaders?) : super(parent, child) {
        this.cacheInfo = cacheInfo
    }

    private fun isYoungerThan(seconds: Int): Boolean {
        val modified = lastModified()
        val cacheAge = System.currentTimeMillis() - modified
        // Age counts in whole seconds, so 1999 ms counts as 1.
        return cacheAge / 1000 < seconds
    }

    fun isValidCache(): Boolean {
        // Verzeichnisse gelten als gültige Caches
        return exists() && (length() > 0 || isDirectory)
    }

    fun isStale(maxAgeSeconds: Int): Boolean = !isValidCache() || !isYoungerThan(maxAgeSeconds)

}
