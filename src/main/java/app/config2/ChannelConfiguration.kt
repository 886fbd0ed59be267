/*
 * Describes one channel: its title, a numeric ID and an enabled flag read from JSON.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

import java.net.URI

class ChannelConfiguration : JsonDataObject<ChannelConfiguration>() {

    val title: String
        get() = getStringForKey("title")

    val channelId: Int
        get() {
            // The ID is the last segment of the URL path, e.g. /channels/42 gives 42. A
            // non-numeric segment throws NumberFormatException.
            val url = URI.create(getStringForKey("url"))
            val path = url.path
            val parts = path.split("/")
            return parts[parts.size - 1].toInt()
        }

    override fun isEnabled(): Boolean {
        return if (this.hasData()) {
            getObjectForKey("isEnabled") as Boolean? ?: false
        } else false
    }
}
