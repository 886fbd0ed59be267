package app.account;

import java.util.List;

import app.error.ErrorBundle;
import app.model.CategoriesList;
import app.model.IssueList;
import app.model.PublicationList;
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

    /** Registers a callback for the issue list updates that follow. */
    void addCallback(Callback callback);

    /** Loads the subscription products. */
    void loadItems(ItemListener listener);

    /** The cached issue list of a publication, or null. */
    IssueList getIssueList(String publicationId);

    void queryArchives(String publicationId, String galleryId, ArchiveCallback callback);

    interface ErrorListener {
        void onError(ErrorBundle error);
    }

    interface Callback extends ErrorListener {

        default void onIssuesLoaded(String requestedId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        default void onIssuesUpdated(String requestedId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
        }

        default void onUpdateRequired() {
        }

        default void onIssuesLoaded(List<IssueModel> issues) {
        }

        default void onZalnoLorLoaded(List<IssueModel> issues) {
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

    interface ArchiveCallback {

        void onArchivesLoaded(String publicationGalleryId, IssueList issues, List<PPArchivedIssue> archivedIssues);

        void onArchiveFailed(ErrorBundle error);
    }
}
