/*
 * Sets a ShowStoreCommand's presenter field to the given IssueListener.
 */
package app.deeplink2;

import app.navigation.IssueListener;

public final class CommandInjector24 {
    public static void setPresenter(ShowStoreCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
