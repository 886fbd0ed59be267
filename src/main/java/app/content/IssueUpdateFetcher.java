/*
 * Performs one fetch step for IssueInteractorImpl on whatever thread calls fetch, and always hands
 * the outcome back to the interactor: either a whole issue list, or a page for it to merge, or an
 * error. The next-page id decides which of the two requests is made.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.model.AppBundleContainer;
import app.remote.ApiException;
import app.remote.AuthSession;

/**
 * The update state of IssueInteractorImpl: once the list has loaded, fetches the page its current
 * issue id (the next page URL) points to and hands it over to be merged into the loaded list. With
 * no next page the whole list is loaded again.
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
            String nextPage = interactor.getCurrentIssueId();
            // A null next-page id means there is no page to follow, so the issue named by
            // getIssueId is fetched whole and reported through onIssueLoaded rather than
            // onIssueUpdated.
            if (nextPage == null) {
                interactor.onIssueLoaded(authSession.fetchIssue(interactor.getIssueId(), hasFilter));
                return;
            }
            AppBundleContainer container = authSession.fetchIssueList(nextPage, hasFilter);
            interactor.onIssueUpdated(container);
        } catch (IOException | ApiException e) {
            // Only IOException and ApiException are caught; each is wrapped so the interactor sees
            // just its message. Any other exception leaves fetch and reaches the caller.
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
