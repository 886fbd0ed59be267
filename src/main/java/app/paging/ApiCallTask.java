/*
 * Runnable that loads one page through a PageLoader and reports to an ApiCallback. A null page
 * triggers onEmptyResult; otherwise onResultReceived is called before the subclass's handleResult.
 */
package app.paging;

import api.ApiCallback;

import com.ralsavia.reader.util.JsonDataObject;

public abstract class ApiCallTask<ApiCallResultType extends JsonDataObject> implements Runnable {

    final ApiCallback<ApiCallResultType> callback;
    final PageLoader<ApiCallResultType> loader;
    /**
     * Given to loadPage as its offset argument; FirstPageTask passes 0.
     */
    final int pageIndex;

    ApiCallTask(ApiCallback<ApiCallResultType> callback, PageLoader<ApiCallResultType> loader, int pageIndex) {
        this.callback = callback;
        this.loader = loader;
        this.pageIndex = pageIndex;
    }

    private void notifyEmpty() {
        callback.onEmptyResult();
    }

    @Override
    public void run() {
        try {
            ApiCallResultType result = loader.loadPage(pageIndex);
            if (result == null) {
                notifyEmpty();
            } else {
                callback.onResultReceived();
                handleResult(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onError(ex);
        }
    }

    abstract void handleResult(ApiCallResultType result);
}
