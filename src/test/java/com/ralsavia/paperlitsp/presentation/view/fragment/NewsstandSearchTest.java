/*
 * Opens the newsstand search dialog by link and selects the genuss category in its spinner. It
 * then types the query, fires the search editor action, and reads the results from the dialog's
 * SearchViewModel. The results become publication/issue strings, so one list comparison checks
 * both which issues came back and how many. The list adapter's count must match. The search helper
 * finds the dialog by its tag on the support fragment manager.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.model.SearchIssueModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.SearchViewModel;

/** The newsstand search finds the issues of the chosen category that hold the words. */
public class NewsstandSearchTest extends AppTest {

    @Test
    public void searchFindsIssuesOfChosenCategory() throws Exception {
        FragmentActivity home = (FragmentActivity) launch("ralsavia://opennewsstandsearch");
        // home is reassigned from follow's result, and the dialog is looked up on that activity.
        home = (FragmentActivity) follow(home, a -> search(a) != null, 10000);
        SearchNewsstandDialogFragment search = search(home);
        assertNotNull("search opened", search);

        // the user picks the category "Genuss" (publications genuss and reisen) and searches
        SpinnerAdapter categories = search.categoriesSelection.getAdapter();
        // The loop does not stop at a match. With one genuss entry it selects that entry. With
        // none the selection stays where it was, and the label check below then fails.
        for (int i = 0; i < categories.getCount(); i++) {
            Object item = categories.getItem(i);
            if (item instanceof PublicationCategory && "genuss".equals(((PublicationCategory) item).getCategoryId())) {
                search.categoriesSelection.setSelection(i);
            }
        }
        // An always-true condition with a limit of 300 lets the app run briefly, so the spinner
        // can lay out its selected view before that view is read.
        follow(home, a -> true, 300);
        TextView category = search.categoriesSelection.getSelectedView().findViewById(R.id.nameTextView);
        assertEquals("Genuss", shown(category).getText().toString());
        shown(search.search).setText("Käse");
        // onEditorAction with IME_ACTION_SEARCH starts the search the way the keyboard's search
        // key does.
        search.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This provider is scoped to the search fragment, so it returns the SearchViewModel
        // already stored for that fragment instead of a fresh one, when one exists.
        SearchViewModel results = new ViewModelProvider(search).get(SearchViewModel.class);
        follow(home, a -> !results.getSearchResults().isEmpty(), 10000);

        List<String> found = new ArrayList<>();
        for (SearchIssueModel issue : results.getSearchResults()) {
            found.add(issue.getPublicationId() + "/" + issue.getIssueId());
        }
        // "Käse" stands in wein 2025-03 and genuss 2025-1; only the latter is in the category
        assertEquals(List.of("genuss/2025-1"), found);
        assertEquals(1, search.listView.getAdapter().getItemCount());
    }

    private static SearchNewsstandDialogFragment search(android.app.Activity activity) {
        return (SearchNewsstandDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("SearchNewsstandDialogFragment.TAG");
    }
}
