package app.executor;

import java.util.concurrent.Executor;

/**
 * Runs use-case work off the main thread.
 */
public interface ThreadExecutor extends Executor {
}
