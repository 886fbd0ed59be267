/*
 * Loads one issue and then keeps it current, switching between two fetcher states that hold a
 * reference back to this object. load stores the id, filter flag and callback and schedules run,
 * which delegates to the current state; results come back through the public on-methods. A
 * successful load or update moves to the update state, while reset or a load with a different id
 * returns to the initial fetcher. Every callback is posted to the post-execution thread and
 * skipped if no callback is set by then.
 */
package app.content;

import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.error.ErrorBundle;
import app.model.AppBundleContainer;
import app.remote.AuthSession;

public class IssueInteractorImpl implements IssueInteractor {

    private final AuthSession authSession;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread loadIssue;
    private final IssueFetcherState fetcherState;
    private final IssueFetcherState updateState;
    /**
     * Starts as fetcherState; run reads it at execution time.
     */
    private IssueFetcherState state;
    private IssueInteractor.Callback callback;
    private AppBundleContainer issue;
    private String issueId;
    private String currentIssueId;
    private boolean hasFilter;

    public IssueInteractorImpl(AuthSession authSession, ThreadExecutor threadExecutor, PostExecutionThread loadIssue) {
        this.authSession = authSession;
        this.threadExecutor = threadExecutor;
        this.loadIssue = loadIssue;
        fetcherState = new IssueFetcher(this, authSession);
        state = fetcherState;
        updateState = new IssueUpdateFetcher(this, authSession);
    }

    private void checkIssueChanged(AppBundleContainer result) {
        // Precondition: issue is non-null, since its id is read directly.
        if (!result.getId().equals(this.issue.getId())) {
            notifyIssueChanged();
        }
    }

    private boolean isIssueChanged(String issueId) {
        // A first load never counts as a change. Ids compare case-insensitively, so "ABC" followed
        // by "abc" keeps the update state.
        return this.issueId != null &&
                !this.issueId.equalsIgnoreCase(issueId);
    }

    private void notifyIssue() {
        if (callback != null) callback.onIssue(issue);
    }

    private void notifyIssueChanged() {
        loadIssue.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onIssueChanged();
                }
            }
        });
    }

    private void setCurrentIssueId(String currentIssueId) {
        this.currentIssueId = currentIssueId;
        state = updateState;
    }

    @Override
    public void load(Callback cb, String issueId, boolean hasFilter) {
        // Resetting before storing the new id makes run fetch from scratch instead of updating the
        // old issue.
        if (isIssueChanged(issueId)) {
            reset();
        }
        this.issueId = issueId;
        this.hasFilter = hasFilter;
        this.callback = cb;
        threadExecutor.execute(this);
    }

    @Override
    public void destroy() {
        // The cached issue is cleared and the state returns to the initial fetcher; the callback is kept.
        this.issue = null;
        reset();
    }

    public String getCurrentIssueId() {
        return currentIssueId;
    }

    public String getIssueId() {
        return issueId;
    }

    @Override
    public void reset() {
        this.state = fetcherState;
    }
    
    public void onIssueLoaded(AppBundleContainer result) {
        this.issue = result;
        
        // Notify the issue to the listener
        loadIssue.post(new Runnable() {
            @Override
            public void run() {
                // issue is read when the runnable runs, so a later load may already have replaced
                // it.
                if (callback != null) callback.onIssueLoaded(issue);
            }
        });
        
        setCurrentIssueId(result.getCurrentIssueId());
    }
    
    public void onIssueUpdated(AppBundleContainer result) {
        if (issue != null) {
            // Merged in place into the cached container; with no cached issue, the result itself
            // is not stored.
            issue.mergeBundles(result);
        }
        loadIssue.post(() -> notifyIssue());
        checkIssueChanged(result);
        setCurrentIssueId(result.getCurrentIssueId());
    }
    
    public void onError(ErrorBundle error) {
        loadIssue.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(error);
            }
        });
    }

    @Override
    public void run() {
        state.fetch(hasFilter);
    }

    public void onIssueUpdateRequired() {
        this.loadIssue.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUpdateRequired();
                }
            }
        });
    }

    @Override
    public void removeCallback(Callback cb) {
        // Identity check, so only the registered callback can clear itself and a newer one
        // survives.
        if (callback == cb) {
            callback = null;
        }
    }

    @Override
    public void refresh(Callback cb) {
        // Reuses the stored id and filter; before any load, this schedules a run with a null id.
        load(cb, issueId, hasFilter);
    }
}
