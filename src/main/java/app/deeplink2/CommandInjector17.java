/*
 * Static setters for an OpenFeedCommand: setTracker assigns the AuthSession to api, setStore the
 * AppConfiguration to configuration, and setPresenter the IssueListener to navigator.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.remote.AuthSession;
import app.navigation.IssueListener;

public final class CommandInjector17 {
    public static void setTracker(OpenFeedCommand target,  AuthSession obj) {
        target.api = obj;
    }

    public static void setStore(OpenFeedCommand target,  AppConfiguration obj) {
        target.configuration = obj;
    }

    public static void setPresenter(OpenFeedCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
