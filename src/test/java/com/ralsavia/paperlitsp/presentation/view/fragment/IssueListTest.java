package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;

/** Job 9: the newsstand page lists the first page of the selected publication's issues. */
public class IssueListTest extends AppTest {

    @Test
    public void newsstandListsFirstPageOfIssues() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> find(home.getSupportFragmentManager()) != null
                && !find(home.getSupportFragmentManager()).getIssues().isEmpty(), 15000);

        MainPublicationIssueSelectionFragment list = find(home.getSupportFragmentManager());
        assertNotNull(list);
        // The home's publication (the first one, unless an earlier test in this process picked
        // another: the home presenter is process-wide); the stand-in serves 20 issues per page.
        String publicationId = home.getHomeLoader().getPublication().getPublicationId();
        assertTrue(!list.getIssues().isEmpty() && list.getIssues().size() <= 20);
        for (com.ralsavia.reader.model.IssueModel issue : list.getIssues()) {
            assertEquals(publicationId, issue.getPublicationId());
        }
    }

    private static MainPublicationIssueSelectionFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MainPublicationIssueSelectionFragment) {
                return (MainPublicationIssueSelectionFragment) fragment;
            }
            if (fragment.isAdded()) {
                MainPublicationIssueSelectionFragment found = find(fragment.getChildFragmentManager());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
