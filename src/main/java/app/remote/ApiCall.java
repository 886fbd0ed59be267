/*
 * Runs a first-page task on a fixed pool of three threads. Page tasks report back through
 * onPageResult or onEmptyResult, and the call ends when the handled-page count reaches totalPages,
 * or at the first error. Queued tasks are started one per finished task. One lock guards the
 * counters, the queue and the finished flag, and the loader callbacks run outside it.
 */
package app.remote;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiCallback;
import app.paging.ApiCallTask;
import app.paging.FirstPageTask;
import app.paging.PageLoader;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * A paged API call: loads the first page, then the remaining ones (a few at a time) on worker
 * threads, handing each page to the PageLoader and telling it once every page is in or the first
 * error happened.
 */
public class ApiCall<ApiCallResultType extends JsonDataObject> implements ApiCallback<ApiCallResultType> {

    private static final int PARALLELISM = 3;

    private final PageLoader<ApiCallResultType> loader;
    private final ExecutorService executor = Executors.newFixedThreadPool(PARALLELISM);
    private final Queue<ApiCallTask> queue = new ArrayDeque<>();
    /**
     * -1 means the total is not known yet; finishIfComplete does nothing until it is set.
     */
    private int totalPages = -1;
    private int pagesDone;
    /**
     * pagesDone counts pages received and gives the loader its running count. pagesHandled rises
     * only after the loader returns, so the call finishes only once the last callback has
     * completed.
     */
    private int pagesHandled;
    private boolean finished;

    public ApiCall(PageLoader<ApiCallResultType> loader) {
        this.loader = loader;
    }

    public void execute() {
        execute(new FirstPageTask<>(this, loader));
    }

    @Override
    public void execute(final ApiCallTask task) {
        executor.execute(() -> {
            task.run();
            // Each finished task pulls at most one queued task, so queued pages run in a chain
            // behind the tasks already started.
            runNextQueued();
        });
    }

    @Override
    public synchronized void enqueue(List<ApiCallTask> tasks) {
        queue.addAll(tasks);
    }

    private void runNextQueued() {
        ApiCallTask next;
        synchronized (this) {
            // Once the call has finished, queued tasks are dropped instead of started.
            next = finished ? null : queue.poll();
            if (next != null) {
                execute(next);
            }
        }
    }

    @Override
    public int getParallelism() {
        return PARALLELISM;
    }

    @Override
    public synchronized void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public void onResultReceived() {
    }

    @Override
    public void onPageResult(ApiCallResultType result, int pageIndex) {
        int done;
        int total;
        synchronized (this) {
            if (finished) {
                return;
            }
            done = ++pagesDone;
            total = totalPages;
        }
        // Runs outside the lock so that a slow loader does not block other threads that are
        // reporting pages.
        loader.onPageLoaded(result, pageIndex, done, total);
        synchronized (this) {
            pagesHandled++;
        }
        finishIfComplete();
    }

    @Override
    public void onEmptyResult() {
        synchronized (this) {
            if (finished) {
                return;
            }
            pagesDone++;
            pagesHandled++;
            // An empty first page ends the call.
            if (totalPages < 0) {
                // If nothing has arrived yet, pagesDone is 1 here, so totalPages becomes 1 and the
                // single handled page meets it.
                totalPages = pagesDone;
            }
        }
        finishIfComplete();
    }

    @Override
    public void onError(Exception ex) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            queue.clear();
        }
        // Both ways of ending shut down the pool, so a finished ApiCall cannot be executed again.
        executor.shutdown();
        loader.onLoadFailed(ex);
    }

    private void finishIfComplete() {
        synchronized (this) {
            // For example, with totalPages 4 the call finishes only after the fourth handled page;
            // the finished flag makes sure onLoadFinished runs once, even if two threads get here.
            if (finished || totalPages < 0 || pagesHandled < totalPages) {
                return;
            }
            finished = true;
            queue.clear();
        }
        executor.shutdown();
        loader.onLoadFinished();
    }
}
