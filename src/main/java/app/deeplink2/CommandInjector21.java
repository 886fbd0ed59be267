/*
 * Static setters for a DownloadListCommand's presenter (IssueListener) and issueService
 * (AccountManager), both of which its execute2 calls.
 */
package app.deeplink2;

import app.account.AccountManager;
import app.navigation.IssueListener;

public final class CommandInjector21 {
    public static void setPresenter(DownloadListCommand target,  IssueListener obj) {
        target.presenter = obj;
    }

    public static void setIssueService(DownloadListCommand target,  AccountManager obj) {
        target.issueService = obj;
    }
}
