/*
 * Sets a ShowSearchCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector28 {
    public static void setPresenter(ShowSearchCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
