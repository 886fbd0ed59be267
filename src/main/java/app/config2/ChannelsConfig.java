/*
 * Reads the URLs for the channel list and for a channel's items from a JSON configuration object.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class ChannelsConfig extends JsonDataObject<ChannelsConfig> {

    public String getChannelsUrl() {
        return getStringForKey("channelsUrl");
    }

    public String getChannelItemsUrl() {
        return getStringForKey("channelItemsUrl");
    }

}
