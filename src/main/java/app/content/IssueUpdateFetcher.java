package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.model.AppBundleContainer;
import app.remote.ApiException;
import app.remote.AuthSession;

/**
 * The update state of IssueInteractorImpl: once an issue has loaded, fetches its current issue id
 * again and hands the result over to be merged into the loaded issue.
 */
class IssueUpdateFetcher implements IssueFetcherState {

    private final IssueInteractorImpl interactor;
    private final AuthSession authSession;

    IssueUpdateFetcher(IssueInteractorImpl interactor, AuthSession authSession) {
        this.interactor = interactor;
        this.authSession = authSession;
    }

    @Override
    public void fetch(boolean hasFilter) {
        try {
            AppBundleContainer container = authSession.fetchIssue(interactor.getCurrentIssueId(), hasFilter);
            interactor.onIssueUpdated(container);
        } catch (IOException | ApiException e) {
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            interactor.onError(error);
        }
    }
}
