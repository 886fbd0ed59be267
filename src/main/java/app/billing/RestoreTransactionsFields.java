/*
 * Lets other code in the package fill the runnable's package-private repository and listener
 * fields. The repository must be set before run, because every page load reads it.
 */
package app.billing;

import app.remote.AuthSession;
import app.executor.ThreadExecutor;

// Assigns the injected fields of RestoreTransactionsRunnable.
public final class RestoreTransactionsFields {

    public static void setRepository(RestoreTransactionsRunnable runnable, AuthSession repository) {
        runnable.repository = repository;
    }

    public static void setListener(RestoreTransactionsRunnable runnable, ThreadExecutor listener) {
        runnable.listener = listener;
    }
}
