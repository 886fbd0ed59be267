/*
 * Sets an OpenSectionCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector16 {
    public static void setPresenter(OpenSectionCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
