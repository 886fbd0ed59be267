package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.ralsavia.paperlitsp.model.SearchIssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for search results and a result count, with no LiveData, so observers get no change
 * notices.
 */
public class SearchViewModel extends ViewModel {

    private List<SearchIssueModel> searchResults;
    private int count;

    public SearchViewModel() {
        searchResults = new ArrayList<>();
        count = 0;
    }

    public List<SearchIssueModel> getSearchResults() {
        return searchResults;
    }

    public int getCount() {
        return count;
    }

    public void setSearchResults(List<SearchIssueModel> searchResults) {
        // Stores the given list reference, null included, and leaves count unchanged; the two are
        // set independently.
        this.searchResults = searchResults;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
