/*
 * Runs a paged search on the executor thread and posts the hit list or the error to the callback
 * on the post-execution thread. request overwrites the callback, page and query fields and
 * schedules run, which reads them when it starts.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.model.SearchHitList;
import app.remote.ApiException;
import app.remote.AuthSession;

public class PageRequestTask implements PageRequest {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final AuthSession authSession;
    private Callback callback;
    private int page;
    private String query;

    public PageRequestTask(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread, AuthSession authSession) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.authSession = authSession;
    }

    @Override
    public void request(Callback callback, int page, String query) {
        this.callback = callback;
        this.page = page;
        this.query = query;
        threadExecutor.execute(this);
    }

    /**
     * Package-private, unlike the other tasks' notifiers. callback is read when the runnable
     * executes, so the latest request's callback receives the result.
     */
    void notifyError(ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    void notifyResult(SearchHitList result) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void run() {
        try {
            // page and query are passed through unchanged; this class applies no range or
            // emptiness check to them.
            SearchHitList result = authSession.search(page, query);
            notifyResult(result);
        } catch (IOException | ApiException e) {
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
