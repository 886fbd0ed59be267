/*
 * Static setters for an IssueLookupCommand's store (AppConfiguration) and presenter
 * (IssueListener), which supply its link list and navigation.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.navigation.IssueListener;

public final class CommandInjector6 {
    public static void setStore(IssueLookupCommand target,  AppConfiguration obj) {
        target.store = obj;
    }

    public static void setPresenter(IssueLookupCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
