/*
 * Loads page 0, then uses its totalItems, itemsPerPage and itemsCount fields to decide the page
 * count and schedule PageTasks for the rest. Up to the callback's parallelism minus one start
 * through execute; the remainder go to enqueue as one list.
 */
package app.paging;

import api.ApiCallback;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

public class FirstPageTask<ApiCallResultType extends JsonDataObject> extends ApiCallTask<ApiCallResultType> {

    public FirstPageTask(ApiCallback<ApiCallResultType> callback, PageLoader<ApiCallResultType> loader) {
        super(callback, loader, 0);
    }

    private void enqueuePages(int totalPages, int offsetStride, int startIndex) {
        // Nothing is queued when the parallelism already covers all pages, for example 3 pages
        // with parallelism 5.
        int pagesToLoad = totalPages - startIndex;
        if (pagesToLoad <= 0) {
            return;
        }
        ArrayList<ApiCallTask> tasks = new ArrayList<>(pagesToLoad);
        int pageIndex = startIndex;
        while(pageIndex < totalPages) {
            // The task receives the page number times the stride, so with 10 items per page, page
            // 4 loads from offset 40.
            tasks.add(new PageTask<>(callback, loader, pageIndex * offsetStride));
            pageIndex++;
        }
        callback.enqueue(tasks);
    }

    private void loadRemainingPages(int totalPages, int offsetStride) {
        int startIndex = callback.getParallelism();
        // pages from startIndex on are queued, the ones before it start right away
        enqueuePages(totalPages, offsetStride, startIndex);

        // Runs pages 1 to startIndex - 1 at once; with parallelism 3 and 10 pages, pages 1-2 start
        // now and 3-9 are queued.
        for (int i = 1; i < totalPages; i++) {
            if (i >= startIndex) {
                break;
            } else {
                callback.execute(new PageTask<>(callback, loader, i * offsetStride));
            }
        }
    }

    @Override
    public void handleResult(ApiCallResultType result) {
        // Each cast unboxes an Integer; a missing or non-Integer value throws here, and run
        // reports it through onError.
        int totalItems = (int) result.getObjectForKey("totalItems");
        int itemsPerPage = (int) result.getObjectForKey("itemsPerPage");
        int itemsCount = (int) result.getObjectForKey("itemsCount");
        int totalPages;

        if (itemsCount != totalItems) {
            // Ceiling division: 25 items at 10 per page gives 2 with remainder 5, so 3 pages. An
            // itemsPerPage of 0 throws ArithmeticException, which is reported via onError.
            totalPages = totalItems / itemsPerPage;
            if (totalItems % itemsPerPage != 0) {
                totalPages++;
            }
            callback.setTotalPages(totalPages);
            callback.onPageResult(result, pageIndex);
            loadRemainingPages(totalPages, itemsPerPage);
        } else {
            // All items arrived in the first response, so no further pages are requested.
            totalPages = 1;
            callback.setTotalPages(totalPages);
            callback.onPageResult(result, pageIndex);
        }
    }
}
