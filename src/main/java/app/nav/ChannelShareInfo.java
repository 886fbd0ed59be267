/*
 * Acts as a HomeNavigator.FragmentCallback holding a fixed channel id and title. Each accept call
 * builds a fresh JSONObject under the keys channelId and channelTitle.
 */
package app.nav;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.HomeNavigator;
import app.bootstrap.JsonCallback;

/**
 * Passes the channel id and title as JSON to the given callback.
 */
public class ChannelShareInfo implements HomeNavigator.FragmentCallback{

    private final int channelId;
    private final String channelTitle;

    public ChannelShareInfo(int channelId, String channelTitle) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }

    @Override
    public void accept(JsonCallback callback) {
        JSONObject json = new JSONObject();

        try {
            json.put("channelId", channelId);
            json.put("channelTitle", channelTitle);

            // With a null callback, the JSON is built but delivered nowhere.
            if (callback != null) {
                callback.onJsonReceived(json);
            }

        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and the callback is not
            // called.
            e.printStackTrace();
        }
    }
}
