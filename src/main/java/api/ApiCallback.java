/*
 * Sets the contract between a paged API call and its per-page tasks. The tasks report each page's
 * outcome with its index, the total page count and any errors. The call decides how many tasks run
 * at once through getParallelism, execute and enqueue.
 */
package api;

import java.util.List;

import app.paging.ApiCallTask;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * What the page tasks of a paged API call report to, and how they schedule further pages.
 * app.remote.ApiCall implements it.
 */
public interface ApiCallback<ApiCallResultType extends JsonDataObject> {

    /** A page came back empty (null). */
    void onEmptyResult();

    /** A page came back with a result. */
    void onResultReceived();

    void onError(Exception ex);

    void setTotalPages(int totalPages);

    void onPageResult(ApiCallResultType result, int pageIndex);

    /** How many pages may load at the same time. */
    int getParallelism();

    /** Runs a page task now. */
    void execute(ApiCallTask task);

    /** Queues page tasks to run as running ones finish. */
    void enqueue(List<ApiCallTask> tasks);
}
