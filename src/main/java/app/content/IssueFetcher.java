/*
 * Called from IssueInteractorImpl.run on the executor thread, so the blocking session call happens
 * there. After onIssueLoaded the interactor switches to its update state and stops using this
 * fetcher until reset is called.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.model.AppBundleContainer;
import app.remote.ApiException;
import app.remote.AuthSession;

/**
 * Initial state of {@code IssueInteractorImpl}: loads the issue and
 * passes the result or the error back to it.
 */
class IssueFetcher implements IssueFetcherState {

    private final IssueInteractorImpl interactor;
    private final AuthSession authSession;

    public IssueFetcher(IssueInteractorImpl interactor, AuthSession authSession) {
        this.interactor = interactor;
        this.authSession = authSession;
    }

    @Override
    public void fetch(boolean hasFilter) {
        try {
            // The id is read at fetch time, so it reflects the latest load call rather than the
            // one that scheduled this run.
            AppBundleContainer container = authSession.fetchIssue(interactor.getIssueId(), hasFilter);
            interactor.onIssueLoaded(container);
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
