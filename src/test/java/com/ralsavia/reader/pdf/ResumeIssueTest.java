package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.GridView;

import com.ralsavia.android.weinmagazinde.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        // the fourth page's thumbnail (after the blank cell)
        tapToolbar(first, "Seiten");
        GridView grid = first.findViewById(R.id.pageGrid);
        follow(first, a -> grid.getChildCount() > 4, 10000);
        grid.performItemClick(shown(grid.getChildAt(4)), 4, 4);
        follow(first, a -> first.getCurrentPage() == 4, 10000);
        first.finish();

        PPPdfReaderActivity reader = readFromDetails(launch("ralsavia://opennewsstand"), 4);

        assertNotNull(reader);
        assertEquals(4, reader.getCurrentPage());
    }
}
