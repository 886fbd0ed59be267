/*
 * Sets an OpenMagazineCommand's navigator field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector5 {
    public static void setPresenter(OpenMagazineCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}
