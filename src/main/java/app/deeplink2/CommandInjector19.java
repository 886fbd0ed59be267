/*
 * Sets a ShowDialogCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector19 {
    public static void setPresenter(ShowDialogCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
