/*
 * Sets an OpenMenuAccountCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector7 {
    public static void setPresenter(OpenMenuAccountCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
