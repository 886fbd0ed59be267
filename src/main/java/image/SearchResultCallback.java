package image;

import com.ralsavia.readers.search.SearchFragment;

/** Callback interface for search */
public interface SearchResultCallback {
    /**
     * Called when a search result is selected
     * @param page        the page of the result
     * @param query       text of the result
     */
    void onResultSelected(int page, String query);

    /**
     * Called with the attached {@link SearchFragment}
     * @param fragment    the attached fragment
     */
    void onSearchAttached(SearchFragment fragment);

    void destroy();
}
