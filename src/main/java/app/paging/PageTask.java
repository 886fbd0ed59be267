/*
 * Passes each loaded page straight to onPageResult along with its stored pageIndex, which
 * FirstPageTask sets to page number times items per page.
 */
package app.paging;

import api.ApiCallback;

import com.ralsavia.reader.util.JsonDataObject;

public class PageTask<ApiCallResultType extends JsonDataObject> extends ApiCallTask<ApiCallResultType>{

    PageTask(ApiCallback<ApiCallResultType> callback, PageLoader<ApiCallResultType> loader, int pageIndex) {
        super(callback, loader, pageIndex);
    }

    @Override
    void handleResult(ApiCallResultType result) {
        callback.onPageResult(result, pageIndex);
    }
}
