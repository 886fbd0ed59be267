/*
 * findIssue switches threads twice: queryArchives is called on the thread executor, and whichever
 * callback AccountManager invokes is reposted to the post-execution thread before the listener
 * hears of it. Each answer reaches exactly one listener method: loaded archives go to
 * onIssuesLoaded, and a failure goes to onCancel without its ErrorBundle.
 */
package app.content;

import java.util.List;

import app.account.AccountManager;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.model.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Finds the issue list that holds one issue (publication id and gallery id) on the thread
 * executor and reports it, or the failure as a cancel, on the post-execution thread.
 */
public class IssueNavigator {
    private final AccountManager accountManager;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;

    public IssueNavigator(AccountManager accountManager, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.accountManager = accountManager;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    public void findIssue(final String publicationId, final String galleryId, final IssueLookupListener listener) {
        threadExecutor.execute(() -> accountManager.queryArchives(publicationId, galleryId, new AccountManager.ArchiveCallback() {
            @Override
            public void onArchivesLoaded(String publicationGalleryId, IssueList issues, List<PPArchivedIssue> archivedIssues) {
                // Passes the requested publicationId, not the callback's publicationGalleryId, so
                // the listener receives the id it asked about.
                postExecutionThread.post(() -> listener.onIssuesLoaded(publicationId, issues, archivedIssues));
            }

            @Override
            public void onArchiveFailed(ErrorBundle error) {
                // The error is dropped, so the listener cannot tell a failed lookup from a
                // cancelled one.
                postExecutionThread.post(listener::onCancel);
            }
        }));
    }
}
