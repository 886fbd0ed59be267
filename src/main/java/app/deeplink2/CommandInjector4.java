/*
 * Static setters for the four dependency fields of an IssueOpenCommand, matched by parameter type:
 * the ServerIssueListBuilder goes to issueStore, the IssueNavigator to navigator, the
 * IssueListener to presenter and the PurchaseCache to accountService.
 */
package app.deeplink2;

import app.content.IssueNavigator;
import app.purchases.PurchaseCache;
import issuelist.ServerIssueListBuilder;
import app.navigation.IssueListener;

public final class CommandInjector4 {
    public static void setTracker(IssueOpenCommand target,  ServerIssueListBuilder obj) {
        target.issueStore = obj;
    }

    public static void setNavigator(IssueOpenCommand target,  IssueNavigator obj) {
        target.navigator = obj;
    }

    public static void setPresenter(IssueOpenCommand target,  IssueListener obj) {
        target.presenter = obj;
    }

    public static void setAccountService(IssueOpenCommand target,  PurchaseCache obj) {
        target.accountService = obj;
    }
}
