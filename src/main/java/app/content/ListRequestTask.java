/*
 * Loads the feed list on the executor thread and reports it on the post-execution thread as
 * loaded, empty or failed. request stores the callback and force-reload flag in fields and
 * schedules run. run calls loadFeeds with that flag and picks one of three posted notifications.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.model.FeedList;
import app.remote.ApiException;
import app.remote.AuthSession;

public class ListRequestTask implements ListRequest {
    private final AuthSession authSession;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private ListRequest.Callback callback;
    /**
     * The last non-empty list; notifyListLoaded reads this field when its runnable executes, not
     * when it was posted.
     */
    private FeedList list;
    private boolean forceReload;

    public ListRequestTask(AuthSession authSession, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.authSession = authSession;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    private void notifyListLoaded() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onFeedsLoaded(list);
            }
        });
    }

    private void notifyError(ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private void notifyEmptyList() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onEmpty();
            }
        });
    }

    @Override
    public void request(ListRequest.Callback callback, boolean shouldForceReload) {
        this.callback = callback;
        // No validation here; the callback is dereferenced only inside the posted runnables.
        this.forceReload = shouldForceReload;
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            FeedList list = this.authSession.loadFeeds(forceReload);
            // An empty feed list leads to onEmpty and leaves list unchanged, so it still holds the
            // previous non-empty result.
            if (list.getFeeds().size() == 0) {
                notifyEmptyList();
                return;
            }
            this.list = list;
            notifyListLoaded();
        } catch (IOException | ApiException e) {
            // Only IOException and ApiException become onError; other exceptions escape run on the
            // executor thread.
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(error);
        }
    }
}
