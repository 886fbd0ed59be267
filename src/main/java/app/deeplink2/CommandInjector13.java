/*
 * Static setters for a ReadIssueCommand: the IssueStore goes to navigator, the IssueListener to
 * presenter and the AccountManager to issueService, the fields its loading path calls.
 */
package app.deeplink2;

import app.content.IssueStore;
import app.account.AccountManager;
import app.navigation.IssueListener;

public final class CommandInjector13 {
    public static void setNavigator(ReadIssueCommand target,  IssueStore obj) {
        target.navigator = obj;
    }

    public static void setPresenter(ReadIssueCommand target,  IssueListener obj) {
        target.presenter = obj;
    }

    public static void setIssueService(ReadIssueCommand target,  AccountManager obj) {
        target.issueService = obj;
    }
}
