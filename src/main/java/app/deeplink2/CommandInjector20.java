/*
 * Sets a ShowHomeCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector20 {
    public static void setPresenter(ShowHomeCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
