/*
 * Fetches a TransactionList from AuthSession on a background executor and delivers the result or
 * the error on the main thread. execute copies its arguments into fields and queues this object,
 * and run reads those fields back. If two calls overlap, run uses the arguments of the latest
 * execute.
 */
package app.content;

import java.io.IOException;

import analytics2.ArticleInteractionKind;
import app.model.TransactionList;
import app.remote.ApiException;
import app.remote.AuthSession;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public class RemoteLoader implements ItemRequest {
    private ItemRequest.Callback callback;

    private final ThreadExecutor executor;
    private final PostExecutionThread mainThread;

    private final AuthSession api;

    private ArticleInteractionKind session;
    private String path;
    private String query;
    private String locale;

    public RemoteLoader(ThreadExecutor executor, PostExecutionThread postExecutionThread, AuthSession api) {
        this.executor = executor;
        this.mainThread = postExecutionThread;
        this.api = api;
    }

    /**
     * There is no null check here, so callers must pass a non-null callback to execute.
     */
    private void notifyError(ErrorBundle e) {
        callback.onError(e);
    }

    private void notifyResult(TransactionList r) {
        callback.onResult(r);
    }

    void postError(ErrorBundle errorBundle) {
        // Posting makes both callback methods run on the main thread rather than on the executor's
        // thread.
        mainThread.post(() -> notifyError(errorBundle));
    }

    void postResult(TransactionList result) {
        mainThread.post(() -> notifyResult(result));
    }

    @Override
    public void execute(ArticleInteractionKind session, String sku, String period, String locale, Callback callback) {
        this.callback = callback;
        this.session = session;
        // sku is kept as path and period as query, and run passes them on in the same order.
        this.path = sku;
        this.query = period;
        this.locale = locale;

        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            postResult(api.getTransactions(session, path, query, locale));
        } catch (IOException | ApiException e) {
            postError(new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return e.getMessage();
                }
            });
        }
    }
}
