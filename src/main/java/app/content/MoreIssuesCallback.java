/*
 * Next-page loader for the issue list. load takes the next page id from IssueListInteractor and
 * asks the account manager for more issues. Updates, errors and update-required signals are
 * forwarded to the listener given to load.
 */
package app.content;

import java.util.List;

import app.account.AccountManager;
import app.error.ErrorBundle;
import app.model.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

class MoreIssuesCallback implements IssueListLoader, AccountManager.Callback {

    private final IssueListInteractor presenter;
    private final AccountManager issueApi;
    private AccountManager.Callback listener;

    public MoreIssuesCallback(IssueListInteractor presenter, AccountManager issueApi) {
        this.presenter = presenter;
        this.issueApi = issueApi;
    }

    @Override
    public void onError(ErrorBundle error) {
        // Requires a prior load, which sets listener.
        listener.onError(error);
    }

    @Override
    public void onIssuesLoaded(String requestedId, IssueList issueList, List<PPArchivedIssue> issues) {
        // This loader only produces updates; an initial-load result throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("More Issues Api Request cannot initialize the list of issues");
    }

    @Override
    public void onIssuesUpdated(String requestedId, IssueList issueList, List<PPArchivedIssue> issues) {
        listener.onIssuesUpdated(requestedId, issueList, issues);
    }

    @Override
    public void onUpdateRequired() {
        listener.onUpdateRequired();
    }

    @Override
    public void load(String requestedId, AccountManager.Callback listener) {
        this.listener = listener;
        String publicationId = presenter.getPublicationId();
        // Without a saved next page there is nothing more to fetch, so update required is reported
        // synchronously on the calling thread.
        if (publicationId == null) {
            listener.onUpdateRequired();
            return;
        }
        issueApi.fetchMoreIssues(requestedId, publicationId, this);
    }
}
