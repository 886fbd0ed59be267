/*
 * Declares a paged issue loader that runs as a Runnable and reports through a listener whose
 * callbacks mostly chain by default. Each listener default forwards to another name:
 * onIssuesLoaded to onLoaded, onIssuesUpdated through onIssuesAppended to onRefreshed,
 * onUpdateRequired to onIssuesReady, and onEmpty to onRetryRequired. An implementer overrides
 * whichever name in a chain it wants, and the calls before that point still reach it. The store's
 * own defaults work the same way: loadIssues calls load, start calls refresh and clear calls
 * cancel.
 */
package app.content;

import java.util.List;

import app.error.ErrorBundle;
import app.model.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The issue list of one publication, loaded page by page on a worker thread; results come back on
 * the post-execution thread through an IssueStoreListener. IssueListInteractor implements it.
 */
public interface IssueStore extends Runnable {

    /** Loads the issues of requestedId (first page, then the following ones). */
    void load(String requestedId, IssueStoreListener callback);

    void setListener(IssueStoreListener callback);

    /** Reports that the list loaded is out of date (its first issue came back with another timestamp). */
    void notifyLoadingComplete();

    /** The timestamp of the issue list loaded last, or null. */
    String getIssueId();

    /** Starts over with the first page. */
    void reset();

    String getRequestedId();

    /** Reloads the publication data behind the list. */
    void refresh();

    /** Cancels the running request. */
    void cancel();

    /**
     * Only an alias, so an implementation that overrides load handles both names.
     */
    default void loadIssues(String publicationId, IssueStoreListener callback) {
        load(publicationId, callback);
    }

    /**
     * Starting and refreshing are the same call unless an implementation overrides start.
     */
    default void start() {
        refresh();
    }

    /**
     * Clearing only cancels the running request; nothing else is reset here.
     */
    default void clear() {
        cancel();
    }

    /**
     * Listeners override the forms they use; the store calls onIssuesLoaded, onIssuesUpdated,
     * onUpdateRequired, onEmpty and onError.
     */
    interface IssueStoreListener {

        /**
         * The only listener method without a default, so every listener has to handle errors
         * itself.
         */
        void onError(ErrorBundle error);

        default void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
            onLoaded(publicationId, issueList, archivedIssues);
        }

        default void onLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        /**
         * A listener that overrides onIssuesAppended stops the chain there and onRefreshed is not
         * reached; one that overrides onIssuesUpdated skips both.
         */
        default void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
            onIssuesAppended(publicationId, issueList, archivedIssues);
        }

        default void onIssuesAppended(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
            onRefreshed(publicationId, issueList, archivedIssues);
        }

        default void onRefreshed(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        /** No next page to ask for (or, after onEmpty, the update stopped): nothing more is coming. */
        default void onUpdateRequired() {
            // Listeners that override onIssuesReady are told through this default too.
            onIssuesReady();
        }

        default void onRetryRequired() {
        }

        /** The list is out of date: it is loaded again. */
        default void onEmpty() {
            // Left empty by default, so an empty result is ignored unless onEmpty or
            // onRetryRequired is overridden.
            onRetryRequired();
        }

        default void onIssuesReady() {
        }

        /**
         * Empty by default and not forwarded to any other callback.
         */
        default void onCancelled() {
        }
    }
}
