/*
 * One feed channel's JSON, compared by its numeric channel id.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

@SuppressWarnings("UnresolvedPluginConfiguration")
public class FeedChannel extends JsonDataObject<FeedChannel> {

    public Integer getChannelId() {
        return (Integer) getObjectForKey("channelId");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        FeedChannel test = (FeedChannel) obj;
        // Equality uses only channelId, so two channels with different titles but the same id are
        // equal.
        return getChannelId().equals(test.getChannelId());
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    @Override
    public FeedChannel setData(String data) {
        return super.setData(data);
    }

    @Override
    public boolean isEnabled() {
        // Unboxing requires "isEnabled" to hold a JSON boolean.
        return (boolean) getObjectForKey("isEnabled");
    }

}
