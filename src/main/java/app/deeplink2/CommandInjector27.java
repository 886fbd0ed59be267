/*
 * Sets a ShowHelpCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector27 {
    public static void setPresenter(ShowHelpCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
