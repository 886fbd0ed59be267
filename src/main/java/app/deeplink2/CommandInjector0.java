/*
 * Sets an OpenHomeCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector0 {
    public static void setPresenter(OpenHomeCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
