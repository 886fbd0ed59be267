/*
 * Sets a ShowSettingsCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector23 {
    public static void setPresenter(ShowSettingsCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
