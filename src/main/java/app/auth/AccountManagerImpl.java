/*
 * Loads the publication list through an ApiCall that pages over AuthSession.getFeedItems and joins
 * the pages into one list, cached in a volatile field. Callers who ask before it is ready are
 * queued under the pendingCallbacks lock, and all of them are answered together when the load ends
 * or fails. Only one load runs at a time. Issue, archive and subscription requests first block in
 * requirePublications until a load has answered. They then delegate to IssuesRepository or
 * ZalnoLorRepository, translating those listeners into the AccountManager callbacks.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account.ItemListener;
import app.archive2.ArchiveRepository;
import app.data.collect.PageItemCollector;
import app.error.ErrorBundle;
import app.error.ItemError;
import app.issues.IssuesRepository;
import app.model.Issue;
import app.model.IssueList;
import app.model.PublicationList;
import app.paging.PageLoader;
import app.remote.ApiCall;
import app.remote.AuthSession;
import app.zalnolor.ZalnoLorRepository;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The app's AccountManager: keeps the publication list (loaded page by page from the API), and
 * hands issue lists, archives, "my issues" and subscription products over to the repositories
 * that load them.
 */
public class AccountManagerImpl implements AccountManager {

    private final AuthSession api;
    private final IssuesRepository issues;
    private final ZalnoLorRepository zalnoLor;

    /**
     * The queue also serves as the lock guarding loading, so queuing a callback and checking for a
     * running load cannot interleave.
     */
    private final List<PublicationCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Volatile so a list set on the loader's thread is seen by readers without the lock. It stays
     * null until a load collects a page.
     */
    private volatile PublicationList publications;
    private boolean loading;

    public AccountManagerImpl(AuthSession api, ArchiveRepository archive) {
        this.api = api;
        this.issues = new IssuesRepository(api, archive);
        this.zalnoLor = new ZalnoLorRepository(api, this);
    }

    @Override
    public void refresh() {
        // Cached issues are dropped at once, but the current publications stay until the new load
        // finishes; if a load is already running, no second one starts.
        issues.invalidateCache();
        startLoading();
    }

    @Override
    public PublicationList getPublications() {
        return publications;
    }

    @Override
    public PublicationList getCurrentPublication() {
        return publications;
    }

    @Override
    public void loadPublication(PublicationCallback callback) {
        // Read once into a local so a concurrent load cannot swap the list between the check and
        // delivery.
        PublicationList loaded = publications;
        if (loaded != null) {
            deliver(callback, loaded);
            return;
        }
        // If a load finished between the check above and this add, startLoading begins another
        // load, so the queued callback is still answered.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
        startLoading();
    }

    private void startLoading() {
        synchronized (pendingCallbacks) {
            // Only the first caller sets loading; the others return and rely on the running load
            // to answer the queue.
            if (loading) {
                return;
            }
            loading = true;
        }
        // Each load gets a new PublicationPages, so pages of an earlier load never mix in.
        new ApiCall<>(new PublicationPages()).execute();
    }

    private void deliver(PublicationCallback callback, PublicationList list) {
        // A null list, from a load that collected nothing with no earlier list, goes to onEmpty
        // like a list of size 0.
        if (list == null || list.size() == 0) {
            callback.onEmpty(list);
        } else {
            callback.onLoaded(list);
        }
    }

    private List<PublicationCallback> takePending() {
        synchronized (pendingCallbacks) {
            // Clearing loading under the same lock as the copy means a callback queued after this
            // point starts a fresh load instead of waiting on a finished one.
            loading = false;
            List<PublicationCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            return callbacks;
        }
    }

    /** Collects the publication pages into one list. */
    private class PublicationPages implements PageLoader<PublicationList> {

        private PublicationList collected;

        @Override
        public PublicationList loadPage(int offset) {
            return api.getFeedItems(offset);
        }

        @Override
        public synchronized void onPageLoaded(PublicationList result, int page, int totalPages, int totalCount) {
            // The first non-null page becomes the collected list itself and later pages are
            // appended in arrival order, e.g. pages of 20, 20 and 7 items give one list of 47; a
            // null page is skipped.
            if (result == null) {
                return;
            }
            if (collected == null) {
                collected = result;
            } else {
                collected.append(result);
            }
        }

        @Override
        public void onLoadFailed(Exception ex) {
            // One ItemError wrapping the exception goes to every queued callback, and the
            // publications field keeps any earlier list.
            ErrorBundle error = new ItemError(ex);
            for (PublicationCallback callback : takePending()) {
                callback.onError(error);
            }
        }

        @Override
        public void onLoadFinished() {
            // If every page was null, the previous list survives and the queue is answered with
            // it, or with null through onEmpty.
            if (collected != null) {
                publications = collected;
            }
            for (PublicationCallback callback : takePending()) {
                deliver(callback, publications);
            }
        }
    }

    /** Waits for the publication list when it is not loaded yet; runs on a worker thread. */
    private PublicationList requirePublications() {
        PublicationList loaded = publications;
        if (loaded != null) {
            return loaded;
        }
        // Blocks the calling thread on a private lock until any of the three answers arrives. An
        // error or empty result also releases it, so the return may be null.
        final Object lock = new Object();
        // A one-element array lets the anonymous callback set a flag the waiting thread reads. The
        // flag covers an answer that fires on this thread, before the wait begins, when the list
        // is already loaded.
        final boolean[] done = new boolean[1];
        loadPublication(new PublicationCallback() {
            @Override
            public void onLoaded(PublicationList list) {
                release();
            }

            @Override
            public void onEmpty(PublicationList list) {
                release();
            }

            @Override
            public void onError(ErrorBundle error) {
                release();
            }

            private void release() {
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            // Looping on the flag also absorbs spurious wake-ups.
            while (!done[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the wait ends early, returning whatever
                    // list is present.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // The field is read again rather than the list the callback received.
        return publications;
    }

    @Override
    public void fetchFirstIssues(final String requestedId, final Callback callback) {
        // requirePublications blocks, so the call must not run on the main thread. The first
        // result maps to onIssuesLoaded and later additions to onIssuesUpdated, both reported
        // under requestedId rather than the publication name received.
        issues.addCallbackAndLoad(requestedId, requirePublications(), new IssuesListener() {
            @Override
            public void onIssuesLoaded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                callback.onIssuesLoaded(requestedId, issueList, archivedIssues);
            }

            @Override
            public void onIssuesAdded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                callback.onIssuesUpdated(requestedId, issueList, archivedIssues);
            }

            @Override
            public void onNoMoreIssues() {
                // The first page is all there is; nothing follows.
            }

            @Override
            public void onError(ErrorBundle error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void fetchMoreIssues(final String requestedId, String nextPageUrl, final Callback callback) {
        // Both loaded and added results are reported here as updates to the list the caller
        // already holds.
        issues.loadMoreIssues(requestedId, requirePublications(), nextPageUrl, new IssuesListener() {
            @Override
            public void onIssuesLoaded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                callback.onIssuesUpdated(requestedId, issueList, archivedIssues);
            }

            @Override
            public void onIssuesAdded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                callback.onIssuesUpdated(requestedId, issueList, archivedIssues);
            }

            @Override
            public void onNoMoreIssues() {
                // Nothing left to append.
            }

            @Override
            public void onError(ErrorBundle error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void addCallback(Callback callback) {
        // Called only for its blocking effect, so subscription products load once publications
        // exist; the returned list is ignored.
        requirePublications();
        zalnoLor.loadZalnoLor(callback);
    }

    @Override
    public void loadItems(ItemListener listener) {
        // Starts a separate paged load for the items, independent of the publications cache and
        // its queue.
        new ApiCall<>(new PageItemCollector(listener, api)).execute();
    }

    @Override
    public IssueList getIssueList(String publicationId) {
        // Returns what IssuesRepository has cached and starts no load.
        return issues.getCachedIssues(publicationId);
    }

    /**
     * The newest issue of the publication: of its cached issue list, else of the list the server
     * gives (a publication whose issues were not shown yet); call it off the main thread.
     */
    @Override
    public Issue getLatestIssue(Publication publication) {
        // The interface default picks from the cached lists. Only when it gives nothing is the
        // session's list used, e.g. the first issue of a publication never opened.
        Issue cached = AccountManager.super.getLatestIssue(publication);
        IssueList loaded = cached == null && publication != null ? api.getCachedIssues(publication.getPublicationId()) : null;
        // Index 0 is taken as the newest; an empty or missing list from the session leaves the
        // cached result, which is null on that path.
        return loaded != null && loaded.getCount() > 0 ? loaded.getIssue(0) : cached;
    }

    @Override
    public void queryArchives(String publicationId, final String galleryId, final ArchiveCallback callback) {
        // The trailing false is passed to fetchIssueSet unchanged, and results and failures are
        // relayed with the galleryId the caller asked for.
        issues.fetchIssueSet(publicationId, galleryId, requirePublications(), new FetchCallback() {
            @Override
            public void onIssuesLoaded(String publicationName, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                callback.onArchivesLoaded(galleryId, issueList, archivedIssues);
            }

            @Override
            public void onError(ErrorBundle error) {
                callback.onArchiveFailed(error);
            }
        }, false);
    }
}
