/*
 * Exposes the feed URL stored under the feedUrl key.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class FeedConfiguration : JsonDataObject<FeedConfiguration>() {

    val feedUrl: String?
        get() = getStringForKey("feedUrl")
}
