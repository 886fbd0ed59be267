package textsearch;

import search.SearchResult;

/**
 * Progress and matches of one search through a PDF document; every call carries the id the search
 * was started with, so that a caller can drop the calls of a search it no longer runs.
 */
public interface SearchCallback {

    /**
     * A page of the document (0-based) has been searched.
     */
    void onProgress(Long searchId, int progress);

    /**
     * The whole document has been searched.
     */
    void onPartFinished(Long searchId);

    /**
     * A match on the page with the given 0-based index in the document.
     */
    void onResult(SearchResult result, Long searchId, int pageOffset);
}
