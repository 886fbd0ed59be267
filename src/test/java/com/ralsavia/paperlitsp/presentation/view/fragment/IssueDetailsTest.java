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
        // The newest issue of the stand-in's first publication, "Ausgabe 01/2026".
        assertEquals("Jahresrückblick", details.issueDescriptionTextView.getText().toString());
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return find(home.getSupportFragmentManager());
    }

    private static IssueDetailsFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof IssueDetailsFragment) {
                return (IssueDetailsFragment) fragment;
            }
            if (fragment.isAdded()) {
                IssueDetailsFragment found = find(fragment.getChildFragmentManager());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
