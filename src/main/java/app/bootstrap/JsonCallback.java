package app.bootstrap;

import org.json.JSONObject;

/**
 * Receives a JSON object.
 */
public interface JsonCallback {
    /**
     * Called with the received JSON object.
     */
    void onJsonReceived(JSONObject result);
}
