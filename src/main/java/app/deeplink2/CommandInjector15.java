/*
 * Sets a ReloadHomeCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector15 {
    public static void setPresenter(ReloadHomeCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
