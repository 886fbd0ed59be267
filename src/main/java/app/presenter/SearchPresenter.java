/*
 * Turns a selected search result into page-level hits for the reader's search fragment.
 * onResultSelected sends the trimmed, URL-encoded query and the page number to PageRequest. The
 * shared callback then converts each returned hit into a SearchResult with its note, thumbnail and
 * word rectangles and adds them to the fragment. The fragment set by onSearchAttached is the only
 * shared state; destroy clears it, so later responses are dropped.
 */
package app.presenter;

import android.graphics.Rect;

import app.content.PageRequest;
import app.model.PageHotspot;
import app.model.SearchHit;
import app.model.SearchHitList;
import app.reader3.IssueData;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.readers.search.SearchFragment;
import app.error.ErrorBundle;
import image.SearchResultCallback;
import reader2.ReaderActivity;
import search.SearchResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenter implements BasePresenter, SearchResultCallback {

    private SearchFragment searchFragment;
    private PageRequest pageRequest;

    public SearchPresenter(PageRequest service) {
        this.pageRequest = service;
    }

    @Override
    public void destroy() {
        searchFragment = null;
    }

    @Override
    public void onResultSelected(int pageNumber, String query) {
        // URLEncoder turns spaces into '+', so "  red wine " is sent as "red+wine".
        pageRequest.request(callback, pageNumber, URLEncoder.encode(query.trim()));
    }

    @Override
    public void onSearchAttached(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    private PageRequest.Callback callback = new PageRequest.Callback() {
        @Override
        public void onResult(SearchHitList hitList) {
            if (searchFragment == null) {
                return;
            }
            List<SearchResult> results = new ArrayList<>();
            // Assumes the fragment is attached to a ReaderActivity. A callback arriving after
            // destroy is ignored.
            IssueData issueData = ((ReaderActivity) searchFragment.getActivity()).getSearchResults();
            for (SearchHit hit : hitList.getHits()) {
                List<PageHotspot> pageHotspots = hit.getWordRects();
                // A hit with no hotspots gets a zero-length array, not null.
                Rect[] rects = new Rect[pageHotspots.size()];
                if(pageHotspots.size() > 0) {
                    for (int i = 0; i < pageHotspots.size(); i++) {
                        Rect rect = new Rect(pageHotspots.get(i).toRect());
                        rects[i] = toPageRect(hit, rect);
                    }
                }
                // Notes and thumbnails are looked up with pageId - 1, while toPageRect fetches
                // page bounds with pageId itself; a hit on page 3 reads note index 2.
                SearchResult result = new SearchResult(hit.getHighlight(), issueData.getPageNote(hit.getPageId() - 1), "", rects);
                result.setPageNumber(hit.getPageId());
                result.setThumbnailUri(issueData.getThumbnailUri(hit.getPageId()-1));
                results.add(result);
            }

            searchFragment.addResults(results);
        }

        @Override
        public void onError(ErrorBundle error) {
            if (searchFragment == null) {
                return;
            }
            searchFragment.showError(error.getMessage());
        }

        // Flips the rect vertically within the page bounds.
        private Rect toPageRect(SearchHit hit, Rect r) {
            PPPage page = ((ReaderActivity) searchFragment.getActivity()).getIssue().getPage(hit.getPageId());
            int height = r.height();
            // Example: page bounds 1000 high and a rect with top 100 and height 20 give top 1000 -
            // 100 - 20 = 880 and bottom 900.
            r.top = page.getBounds().height() - r.top - height;
            r.bottom = r.top + height;

            return r;
        }

    };
}
