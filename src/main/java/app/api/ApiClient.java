package app.api;

import app.remote.AuthSession;

/**
 * The app's client of the platform API as the graph hands it out (AppComponent2.getApiClient); the
 * same remote client also backs the session and the cover loader.
 */
public interface ApiClient extends AuthSession {
}
