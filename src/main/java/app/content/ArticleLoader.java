/*
 * Loads the product list from an AccountManager on a background executor and hands the list or the
 * error to a callback on the main thread. load stores the callback, then submits this Runnable.
 * run asks the source for items through the shared listener, and the listener reposts each outcome
 * through PostExecutionThread. The callback is a single field, so a second load before the first
 * finishes sends both outcomes to the newer callback.
 */
package app.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account.ItemListener;
import app.model.Product;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public class ArticleLoader implements DownloadRequest {
    private DownloadRequest.Callback callback;

    private final ThreadExecutor executor;
    private final PostExecutionThread mainThread;
    private AccountManager source;

    private Context context;

    public ArticleLoader(
            ThreadExecutor executor,
            PostExecutionThread postExecutionThread,
            AccountManager source
    ) {
        this.executor = executor;
        this.mainThread = postExecutionThread;
        this.source = source;
    }

    /**
     * The null check means a load given a null callback drops its outcome without failing.
     */
    private void notifyError(ErrorBundle e) {
        if (callback != null)
            callback.onError(e);
    }

    private void notifyItems(List i) {
        if (callback != null)
            callback.onItemsLoaded(i);
    }

    private void dispatchError(ErrorBundle errorBundle) {
        // Posting moves delivery to the main thread, whatever thread the source calls the listener
        // on.
        mainThread.post(() -> notifyError(errorBundle));
    }

    private void dispatchItems(List<Product> items) {
        mainThread.post(() -> notifyItems(items));
    }

    /**
     * The listener is created once per loader and reused by every run.
     */
    private ItemListener listener = new ItemListener() {
        @Override
        public void onError(ErrorBundle errorBundle) {
            dispatchError(errorBundle);
        }

        @Override
        public void onItemsLoaded(ArrayList<Product> itemList) {
            dispatchItems(itemList);
        }
    };

    @Override
    public void load(DownloadRequest.Callback callback, Context context) {
        this.callback = callback;
        this.context = context;

        // The executor runs this object, which leads to run below.
        executor.execute(this);
    }

    @Override
    public void run() {
        source.loadItems(listener);
    }
}
