/*
 * execute clears the cancelled flag and queues store.run on the thread executor. cancel only sets
 * the flag, so it stops a run that has not started yet but not one already running.
 */
package app.content;

import app.executor.ThreadExecutor;
import app.remote.AuthSession;

/**
 * The issue list request of an IssueStore: runs the store's load on the worker thread unless it has
 * been cancelled.
 */
class IssueListRequest {

    private final IssueStore store;
    private final AuthSession authSession;
    private final ThreadExecutor threadExecutor;
    /**
     * Declared volatile so that a cancel set on one thread is seen by the queued task on the
     * worker thread.
     */
    private volatile boolean cancelled;

    IssueListRequest(IssueStore store, AuthSession authSession, ThreadExecutor threadExecutor) {
        this.store = store;
        this.authSession = authSession;
        this.threadExecutor = threadExecutor;
    }

    void execute() {
        // Because the flag is reset here, an execute after a cancel runs again. A sequence of
        // execute, cancel, execute lets both queued tasks run, since each reads the shared flag
        // only when it starts.
        cancelled = false;
        threadExecutor.execute(() -> {
            if (!cancelled) {
                store.run();
            }
        });
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
