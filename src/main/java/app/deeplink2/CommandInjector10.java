/*
 * Static setters for the four dependency fields of a LatestIssueCommand, each chosen by parameter
 * type: setStore assigns the AppConfiguration to store, setNavigator the IssueStore to navigator,
 * setIssueStore the PublicationListUseCase to issueStore.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.content.IssueStore;
import app.content.PublicationListUseCase;
import app.navigation.IssueListener;

public final class CommandInjector10 {
    public static void setStore(LatestIssueCommand target,  AppConfiguration obj) {
        target.store = obj;
    }

    public static void setNavigator(LatestIssueCommand target,  IssueStore obj) {
        target.navigator = obj;
    }

    public static void setIssueStore(LatestIssueCommand target,  PublicationListUseCase obj) {
        target.issueStore = obj;
    }

    public static void setPresenter(LatestIssueCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}
