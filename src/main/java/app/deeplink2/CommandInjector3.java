/*
 * Sets an OpenUrlCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector3 {
    public static void setPresenter(OpenUrlCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
