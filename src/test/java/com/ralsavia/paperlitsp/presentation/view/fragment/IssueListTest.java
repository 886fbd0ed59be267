/*
 * Checks the newsstand's issue list with native graphics, so that rows get real sizes. One test
 * checks the first page: at most 20 issues, all of the home's publication. One scrolls to the end
 * to load a second page, then scrolls again and checks that no third page appears. One drives a
 * single row's controls: the row selects the issue, the contents button opens the table of
 * contents, and the digital contents button opens that panel. The `find` helper searches nested
 * fragment managers because the list fragment may sit inside another fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The newsstand page lists the first page of the selected publication's issues, and the
 * next page when scrolled to its end; job 10: each control of a row. The list's rows are laid out
 * only where text and pictures have their real sizes (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueListTest extends AppTest {

    @Test
    public void newsstandListsFirstPageOfIssues() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // Waits until the list fragment exists and holds issues.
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

    @Test
    public void scrollingToTheEndAddsTheNextPageAndKeepsIt() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        RecyclerView rows = rows(home);
        // The first page holds exactly 20 issues.
        assertEquals(20, rows.getAdapter().getItemCount());

        scrollToEnd(rows);
        // 25 means the first page of 20 plus a second page of 5.
        follow(home, a -> rows.getAdapter().getItemCount() == 25, 15000);
        assertEquals(25, rows.getAdapter().getItemCount());

        // no further page: the loading row shown at the end goes again, the 25 issues stay
        scrollToEnd(rows);
        // 26 would be the 25 issues plus the loading row at the end. The wait ends once the count
        // is no longer 26, and the next assertions require that nothing was added.
        follow(home, a -> rows.getAdapter().getItemCount() != 26, 15000);
        assertEquals(25, rows.getAdapter().getItemCount());
        // The fragment's own issue list must agree with the adapter.
        assertEquals(25, find(home.getSupportFragmentManager()).getIssues().size());
    }

    @Test
    public void rowControlsShowTheIssueItsContentsAndDigitalContents() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        RecyclerView rows = rows(home);
        // The onboarding covers the list and is closed before any tap.
        TableOfContentsTest.closeOnboarding(home);
        // The second child, which shows the issue 12/2025.
        View row = rows.getChildAt(1);
        assertTrue(HomeViews.hasText(row, "Ausgabe 12/2025"));
        // scrolled as a user does until the row's controls are on screen: each within the row
        rows.scrollBy(0, row.getBottom() - rows.getHeight());
        // Runs the layout after the scroll before the row's controls are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("5,90 €", shown((TextView) row.findViewById(R.id.issue_list_element_price)).getText().toString());
        shown(row.findViewById(R.id.issue_list_element_options));

        // A tap on the row selects its issue in the details panel.
        row.performClick();
        follow(home, a -> "Ausgabe 12/2025".contentEquals(details(home).issueNameTextView.getText()), 10000);
        assertEquals("Ausgabe 12/2025", details(home).issueNameTextView.getText().toString());
        assertEquals("2025-12", details(home).getIssue().getIssueNumber());

        tap(row.findViewById(R.id.issue_list_element_toc_button));
        // The wait needs the contents list to have its adapter with all 3 entries, not just the
        // dialog.
        follow(home, a -> toc(home) != null && toc(home).tocElementsListRecycleView != null
                && toc(home).tocElementsListRecycleView.getAdapter() != null
                && toc(home).tocElementsListRecycleView.getAdapter().getItemCount() == 3, 10000);
        assertNotNull("contents shown", toc(home));
        assertEquals(3, toc(home).tocElementsListRecycleView.getAdapter().getItemCount());
        // Dismissed so that the contents dialog does not sit over the next tap.
        toc(home).dismiss();

        tap(row.findViewById(R.id.issue_list_element_digi_content_button));
        // the rows are laid out on the screen, not only held by the adapter
        follow(home, a -> digi(home) != null && digi(home).getView() != null
                && digi(home).digiContentRecyclerView.getChildCount() > 0
                && digi(home).digiContentRecyclerView.getChildAt(0).getHeight() > 0, 10000);
        assertNotNull("digital contents shown", digi(home));
        assertTrue(digi(home).digiContentRecyclerView.getAdapter().getItemCount() > 0);
        shown(digi(home).chipGroupRecyclerView.getChildAt(0));
        shown(digi(home).digiContentRecyclerView.getChildAt(0));
        // Opening the digital contents must not show the paywall.
        assertEquals("the paywall stays closed", null,
                home.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG"));
    }

    /** The newsstand's list once its first page is laid out. */
    private RecyclerView rows(PPNativeHomeActivity home) throws Exception {
        // A one-element array lets the lambda hand the found list back to the caller.
        RecyclerView[] rows = new RecyclerView[1];
        // Returns only when more than one row is laid out, which means the first page is on
        // screen.
        follow(home, a -> find(home.getSupportFragmentManager()) != null
                && (rows[0] = find(home.getSupportFragmentManager()).getView().findViewById(R.id.fragment_issue_list_view)) != null
                && rows[0].getChildCount() > 1, 20000);
        return rows[0];
    }

    private static void scrollToEnd(RecyclerView rows) {
        // Up to 20 steps of 2000 px each. After each step the main looper runs, so that any load
        // triggered by reaching the end can start before the next step.
        for (int i = 0; i < 20; i++) {
            rows.scrollBy(0, 2000);
            ShadowLooper.idleMainLooper();
        }
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }

    private static SPTableOfContentsDialogFragment toc(PPNativeHomeActivity home) {
        return (SPTableOfContentsDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment");
    }

    private static DigiContentFragment digi(PPNativeHomeActivity home) {
        // Looks the fragment up by the tag shared with OnboardingTest, and returns null if it is
        // absent or of another type.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(OnboardingTest.TAG);
        return fragment instanceof DigiContentFragment ? (DigiContentFragment) fragment : null;
    }

    private static MainPublicationIssueSelectionFragment find(FragmentManager manager) {
        // Searches depth first: each fragment at this level is checked, then the fragments under
        // it.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MainPublicationIssueSelectionFragment) {
                return (MainPublicationIssueSelectionFragment) fragment;
            }
            // Only fragments that are added are searched for child fragments.
            if (fragment.isAdded()) {
                MainPublicationIssueSelectionFragment found = find(fragment.getChildFragmentManager());
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no list fragment exists at any depth.
        return null;
    }
}
