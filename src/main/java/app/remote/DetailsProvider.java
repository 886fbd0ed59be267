/*
 * Wraps an ApplicationState and turns it into the JSON details on each call; with a null state it
 * returns an empty object, never null.
 */
package app.remote;

import app.reader4.ApplicationState;

import org.json.JSONObject;

/**
 * The device and app details sent along with a support message: the application state at the
 * moment of sending (device, screen, network, ids, project).
 */
public class DetailsProvider {

    private final ApplicationState applicationState;

    public DetailsProvider(ApplicationState applicationState) {
        this.applicationState = applicationState;
    }

    public JSONObject getDetails() {
        return applicationState != null ? applicationState.getFullState() : new JSONObject();
    }
}
