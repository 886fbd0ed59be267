package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 17: an issue opened again is shown at the page the reader was left on. */
public class ResumeIssueTest extends ReaderTest {

    @Test
    public void lastIssueLinkReopensAtSavedPage() throws Exception {
        PPPdfReaderActivity first = openReader("ralsavia://read/wein/2024-01/3", 3);
        first.finish();

        // tapped again later, the last-issue link finds the issue and the page where it was left
        PPPdfReaderActivity reader = openReader("ralsavia://openlastissue", 3);

        assertNotNull(reader);
        assertEquals(3, reader.getCurrentPage());
    }

    /**
     * With job 33: the paid issue a redeemed coupon unlocked shows as owned in its details; their
     * button opens it through the navigator's access check, which asks for no page, so the reader
     * starts at the page saved for the issue: the first one, then the one it was left on.
     */
    @Test
    public void couponIssueOpensFromItsDetailsAtPageLastRead() throws Exception {
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        follow(home, a -> ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."), 15000);
        PPPdfReaderActivity first = readFromDetails(home, 1);
        assertNotNull(first);
        first.showPage(4, false);
        follow(first, a -> first.getCurrentPage() == 4, 5000);
        first.finish();

        PPPdfReaderActivity reader = readFromDetails(launch("ralsavia://opennewsstand"), 4);

        assertNotNull(reader);
        assertEquals(4, reader.getCurrentPage());
    }

    /** Shows issue 12/2025 in the newsstand's details, as its cover does, and taps its button. */
    private PPPdfReaderActivity readFromDetails(Activity home, int page) throws Exception {
        follow(home, a -> issue(a) != null, 15000);
        HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class).openIssue(issue(home));
        follow(home, a -> details(a).getIssue() != null && "2025-12".equals(details(a).getIssue().getIssueNumber()), 5000);
        // owned: downloadable (the coupon), then archived (its downloaded copy)
        assertTrue(details(home).getIssue().getStatus().isOwned());

        PPPdfReaderActivity before = lastReader();
        details(home).startIssueButtonAction();
        return readerAfter(before, home, page);
    }

    private static IssueModel issue(Activity home) {
        MainPublicationIssueSelectionFragment list = HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class);
        for (IssueModel issue : list != null ? list.getIssues() : List.<IssueModel>of()) {
            if ("2025-12".equals(issue.getIssueNumber())) {
                return issue;
            }
        }
        return null;
    }

    private static IssueDetailsFragment details(Activity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
