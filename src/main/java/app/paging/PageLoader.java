/*
 * Fetches one page of JSON-backed results by offset and receives load notifications. onPageLoaded
 * forwards by default to onItemAdded, whose default does nothing, so an implementer may override
 * either one.
 */
package app.paging;

import androidx.annotation.Nullable;

import app.remote.ApiException;

import com.ralsavia.reader.util.JsonDataObject;

public interface PageLoader<ApiCallResultType extends JsonDataObject> {

    ApiCallResultType loadPage(int offset) throws ApiException;

    default void onPageLoaded(ApiCallResultType result, int page, int totalPages, int totalCount) {
        onItemAdded(result, page, totalPages, totalCount);
    }

    /** The same as onPageLoaded, for loaders that collect the pages as items. */
    default void onItemAdded(ApiCallResultType result, int page, int totalPages, int totalCount) {
    }

    /**
     * The exception may be null.
     */
    void onLoadFailed(@Nullable Exception ex);

    void onLoadFinished();
}
