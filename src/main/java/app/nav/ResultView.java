package app.nav;

import androidx.annotation.Nullable;

import app.model.CategoriesList;
import app.model.IssueList;

/**
 * Receives search results with their query; the categories argument may be null.
 */
public interface ResultView {

    void showError(String message);

    void onResultLoaded(IssueList results, String query, @Nullable CategoriesList events);
}
