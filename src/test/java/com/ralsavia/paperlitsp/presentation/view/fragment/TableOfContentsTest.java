/*
 * Both tests launch the home, wait until the issue details fragment holds an issue, and close the
 * first-start onboarding before tapping. One taps the contents button and expects the
 * table-of-contents dialog to list three entries. The other taps the digital contents view and
 * expects laid-out rows in both digital contents lists. The onboarding and the digital contents
 * are both found under OnboardingTest.TAG. So digi checks the fragment's class, and the onboarding
 * has to be closed before digi can return the digital contents.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;

import org.junit.Test;

/** The details panel's contents button lists the issue's table of contents; its digital contents open too. */
public class TableOfContentsTest extends AppTest {

    @Test
    public void contentsButtonListsTheIssuesContents() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // The button itself is waited for, because the visibility check and the tap below read it
        // from the details fragment.
        follow(home, a -> details(home) != null && details(home).getIssue() != null
                && details(home).tocButtonView != null, 15000);
        // Called once the details exist; it does nothing when no onboarding with a view is
        // present.
        closeOnboarding(home);
        IssueDetailsFragment details = details(home);

        assertEquals(View.VISIBLE, details.tocButtonView.getVisibility());
        tap(details.tocButtonView);
        follow(home, a -> toc(home) != null && toc(home).tocElementsListRecycleView != null
                && toc(home).tocElementsListRecycleView.getAdapter() != null, 10000);

        SPTableOfContentsDialogFragment toc = toc(home);
        assertNotNull(toc);
        assertEquals(3, toc.tocElementsListRecycleView.getAdapter().getItemCount());
    }

    @Test
    public void digitalContentsOpenForTheIssue() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> details(home) != null && details(home).getIssue() != null, 15000);
        closeOnboarding(home);
        IssueDetailsFragment details = details(home);

        tap(details.digiContentView);
        // the rows are laid out on the screen, not only held by the adapter
        follow(home, a -> digi(home) != null && digi(home).getView() != null
                && digi(home).digiContentRecyclerView.getChildCount() > 0
                && digi(home).digiContentRecyclerView.getChildAt(0).getHeight() > 0, 10000);

        DigiContentFragment digi = digi(home);
        assertNotNull(digi);
        assertTrue(digi.digiContentRecyclerView.getAdapter().getItemCount() > 0);
        // shown is applied to the first chip and the first content row, so each list must have
        // laid out at least one child.
        shown(digi.chipGroupRecyclerView.getChildAt(0));
        shown(digi.digiContentRecyclerView.getChildAt(0));
    }

    /** The first start's onboarding shares its tag with the digital contents; its button closes it. */
    static void closeOnboarding(PPNativeHomeActivity home) {
        OnboardingFragment onboarding = (OnboardingFragment) home.getSupportFragmentManager().findFragmentByTag(OnboardingTest.TAG);
        // A fragment whose view has not been created yet is skipped rather than clicked.
        if (onboarding != null && onboarding.getView() != null) {
            onboarding.ctaButton.performClick();
            // idleMainLooper runs what the click queued on the main looper before the caller
            // continues.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    private static SPTableOfContentsDialogFragment toc(PPNativeHomeActivity home) {
        return (SPTableOfContentsDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment");
    }

    private static DigiContentFragment digi(PPNativeHomeActivity home) {
        // Returns null while the shared tag holds anything other than the digital contents, the
        // onboarding included.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(OnboardingTest.TAG);
        return fragment instanceof DigiContentFragment ? (DigiContentFragment) fragment : null;
    }

    static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
