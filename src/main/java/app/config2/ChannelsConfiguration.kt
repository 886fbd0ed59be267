/*
 * Turns the JSON array under channels into ChannelConfiguration objects.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

import org.json.JSONArray

class ChannelsConfiguration : JsonDataObject<ChannelsConfiguration>() {

    val channels: ArrayList<ChannelConfiguration>
        get() {
            val tempChannels = arrayListOf<ChannelConfiguration>()
            val channelsJsonArray = this.getObjectForKey("channels") as JSONArray

            (0 until channelsJsonArray.length()).forEach { i ->
                val channel = ChannelConfiguration()
                channel.setData(channelsJsonArray.get(i).toString())
                tempChannels.add(channel)
            }

            return tempChannels
        }

    /**
     * Builds the full channel list just to check that it is non-empty.
     */
    @get:JvmName("hasChannels")
    val hasChannels: Boolean
        get() = this.hasKey("channels") && channels.isNotEmpty()
}
