/*
 * HomeNavigator fragment callback that hands a command URL to a JsonCallback, as a fresh
 * JSONObject under the key command_url on each accept.
 */
package app.nav;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.HomeNavigator;
import app.bootstrap.JsonCallback;

public class CommandShareInfo implements HomeNavigator.FragmentCallback{

    private final String commandUrl;

    public CommandShareInfo(String commandUrl) {
        this.commandUrl = commandUrl;
    }

    @Override
    public void accept(JsonCallback callback) {
        JSONObject json = new JSONObject();

        try {
            json.put("command_url", commandUrl);

            // Nothing is delivered when the callback is null, and a JSONException also skips
            // delivery.
            if (callback != null) {
                callback.onJsonReceived(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
