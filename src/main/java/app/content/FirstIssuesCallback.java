/*
 * First-page loader for the issue list. load stores the caller's callback and asks the account
 * manager for the first issues, passing itself as the account callback. Results that come back are
 * forwarded to the stored callback, and dropped if none has been set.
 */
package app.content;

import java.util.List;

import app.account.AccountManager;
import app.error.ErrorBundle;
import app.model.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

class FirstIssuesCallback implements IssueListLoader, AccountManager.Callback {

    private final AccountManager accountManager;
    private AccountManager.Callback callback;

    public FirstIssuesCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onError(ErrorBundle error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onIssuesLoaded(String requestedId, IssueList issueList, List<PPArchivedIssue> issues) {
        if (callback != null) {
            callback.onIssuesLoaded(
                    requestedId,
                    issueList,
                    issues);
        }
    }

    @Override
    public void onIssuesUpdated(String requestedId, IssueList writable, List<PPArchivedIssue> issues) {
        if (callback != null) {
            callback.onIssuesUpdated(
                    requestedId,
                    writable,
                    issues);
        }
    }

    @Override
    public void onUpdateRequired() {
        // Unlike the other results, an update-required signal is not forwarded; it throws
        // IllegalArgumentException on whichever thread delivers it.
        throw new IllegalArgumentException("First Issues Api Request cannot onPublicationListUpdateRequired the list of issues");
    }

    @Override
    public void load(String requestedId, AccountManager.Callback callback) {
        this.callback = callback;
        // With a null account manager, load only records the callback and nothing is ever
        // reported.
        if (accountManager != null) {
            accountManager.fetchFirstIssues(requestedId, this);
        }
    }
}
