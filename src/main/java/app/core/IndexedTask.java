/*
 * Drives a chain of numbered steps through the main executor, each step posted only after the
 * previous one calls back. The subclass decides how many steps there are through hasNext and what
 * each does through runIteration; the per-step result is ignored. Example: with hasNext true for
 * 0, 1 and 2 and false for 3, runIteration runs with 0, 1 and 2, then the callback gets null.
 * cancel stops the chain at the next step boundary.
 */
package app.core;

import app.config.ResultCallback;
import app.executor.MainExecutor;

/**
 * Runs iterations 0, 1, 2, ... one after another on the main thread: each iteration starts once the
 * previous one has reported its result, while hasNext allows it. Then the callback (if any) gets
 * null.
 */
public abstract class IndexedTask<ResultType> {

    private final MainExecutor executor;
    private final ResultCallback<ResultType> callback;
    /**
     * Volatile because cancel may be called from a thread other than the one running the steps.
     */
    private volatile boolean cancelled;

    protected IndexedTask(MainExecutor executor, ResultCallback<ResultType> callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public abstract boolean hasNext(int iteration);

    public abstract void runIteration(int iteration, ResultCallback cb);

    public void start() {
        // Cleared here, so a cancelled task can be started again from iteration 0.
        cancelled = false;
        // Even the first step is posted, so every step and the final callback run on the
        // executor's thread.
        executor.post(() -> next(0));
    }

    public void cancel() {
        cancelled = true;
    }

    private void next(final int iteration) {
        // An iteration already running is not interrupted; the chain stops when it calls back and
        // the next step sees the flag.
        if (cancelled) {
            return;
        }
        if (hasNext(iteration)) {
            // The value passed back is ignored; only the call itself moves the chain to iteration
            // + 1. If runIteration never calls back, the chain stops there and the final callback
            // never comes.
            runIteration(iteration, result -> executor.post(() -> next(iteration + 1)));
        } else if (callback != null) {
            // Without a callback the chain simply ends.
            callback.onResult(null);
        }
    }
}
