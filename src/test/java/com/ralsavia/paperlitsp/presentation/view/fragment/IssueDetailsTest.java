package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;

/** Job 10: the newsstand's details panel shows the issue the list selected first. */
public class IssueDetailsTest extends AppTest {

    @Test
    public void detailsShowFirstIssue() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> details(home) != null && details(home).issueDescriptionTextView != null
                && details(home).issueDescriptionTextView.getText().length() > 0, 15000);

        IssueDetailsFragment details = details(home);
        assertNotNull(details);
        MainPublicationIssueSelectionFragment list = find(home.getSupportFragmentManager(), MainPublicationIssueSelectionFragment.class);
        assertEquals(list.getIssues().get(0).getDescription(), details.issueDescriptionTextView.getText().toString());
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return find(home.getSupportFragmentManager(), IssueDetailsFragment.class);
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T found = find(fragment.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
