/*
 * Declares the loads and lookups for publications, issue lists and archived issues, with one
 * callback interface per kind of result; most share ErrorListener for failures. Loads report
 * through their callbacks, while the getters return only what an earlier load left, which may be
 * null. The default methods build their lookups on getPublications and getIssueList.
 */
package app.account;

import java.util.List;

import app.error.ErrorBundle;
import app.model.CategoriesList;
import app.model.Issue;
import app.model.IssueList;
import app.model.PublicationList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The app's publication and issue data: the publication list, the issue lists per publication and
 * the archived issues, each loaded from the API and handed back through the callbacks below.
 */
public interface AccountManager {

    /** Loads the publication list again from the server. */
    void refresh();

    /** The publication list loaded so far, or null. */
    PublicationList getPublications();

    /** The publication list of the current session, or null while it is not loaded. */
    PublicationList getCurrentPublication();

    void loadPublication(PublicationCallback callback);

    void fetchFirstIssues(String requestedId, Callback callback);

    void fetchMoreIssues(String requestedId, String publicationId, Callback callback);

    /** Loads the signed-in reader's own issues and hands them to the callback. */
    void addCallback(Callback callback);

    /** Loads the subscription products. */
    void loadItems(ItemListener listener);

    /** The cached issue list of a publication, or null. */
    IssueList getIssueList(String publicationId);

    void queryArchives(String publicationId, String galleryId, ArchiveCallback callback);

    /** The lookups of the loaded data (this manager). */
    default AccountManager getService() {
        // Returns the same instance, so calling through it is the same as calling this manager
        // directly.
        return this;
    }

    /** The loaded publication with this id, or null. */
    default Publication getPublication(String publicationId) {
        // With no list loaded the index is set to -1, so the same negative check covers an
        // unloaded list and any negative index indexOfPublication returns.
        PublicationList publications = getPublications();
        int index = publications != null ? publications.indexOfPublication(publicationId) : -1;
        return index < 0 ? null : publications.getPublication(index);
    }

    /** The newest issue of the publication's cached issue list, or null. */
    default Issue getLatestIssue(Publication publication) {
        IssueList issues = publication != null ? getIssueList(publication.getPublicationId()) : null;
        // Treats position 0 as the newest issue. A null publication, a missing list or an empty
        // list gives null.
        return issues != null && issues.getCount() > 0 ? issues.getIssue(0) : null;
    }

    interface ErrorListener {
        void onError(ErrorBundle error);
    }

    /**
     * Every result method has an empty default, so an implementer overrides only the results it
     * handles; only onError must be written.
     */
    interface Callback extends ErrorListener {

        default void onIssuesLoaded(String requestedId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        default void onIssuesUpdated(String requestedId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        default void onUpdateRequired() {
        }

        default void onIssuesLoaded(List<IssueModel> issues) {
        }

        /** The signed-in reader's own issues ("my issues"). */
        default void onZalnoLorLoaded(List<IssueModel> issues) {
            // Forwards to the one-argument onIssuesLoaded, so an implementer that overrides only
            // that method still receives these issues; overriding this method stops the
            // forwarding.
            onIssuesLoaded(issues);
        }
    }

    interface IssuesListener extends ErrorListener {

        void onIssuesLoaded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues);

        void onIssuesAdded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues);

        void onNoMoreIssues();
    }

    interface FetchCallback extends ErrorListener {

        void onIssuesLoaded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues);
    }

    interface Listener extends ErrorListener {

        void onLoaded(CategoriesList categories);

        void onUpdated(CategoriesList categories);
    }

    interface PublicationCallback extends ErrorListener {

        void onLoaded(PublicationList publications);

        void onEmpty(PublicationList publications);
    }

    /**
     * Unlike the other callbacks it does not extend ErrorListener; failures arrive through
     * onArchiveFailed instead.
     */
    interface ArchiveCallback {

        void onArchivesLoaded(String publicationGalleryId, IssueList issues, List<PPArchivedIssue> archivedIssues);

        void onArchiveFailed(ErrorBundle error);
    }
}
