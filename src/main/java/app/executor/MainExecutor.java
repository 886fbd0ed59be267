/*
 * Adapts a PostExecutionThread to the standard Executor interface, so code that takes an Executor
 * has its tasks posted there; execute and post behave the same.
 */
package app.executor;

import java.util.concurrent.Executor;

/**
 * Runs reader work (overlay actions, paywall refreshes) on the main thread through the app's
 * PostExecutionThread.
 */
public class MainExecutor implements Executor {

    private final PostExecutionThread mainThread;

    public MainExecutor(PostExecutionThread mainThread) {
        this.mainThread = mainThread;
    }

    public void post(Runnable runnable) {
        mainThread.post(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }
}
