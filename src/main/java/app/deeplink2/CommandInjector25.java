/*
 * Sets a ShowAccountCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector25 {
    public static void setPresenter(ShowAccountCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
