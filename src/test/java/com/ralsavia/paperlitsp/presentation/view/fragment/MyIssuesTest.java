/*
 * Redeems a coupon by link until the issue is in the purchase cache, then reads the issue once
 * from its details panel. It then opens the my-issues list by link and checks its single row, the
 * hidden progress view and the sort label. Last it taps the row and the read button in its dialog,
 * and expects a reader for that issue. The owned helper scans the shared PurchaseCache
 * transactions, and myIssues looks the list fragment up through HomeViews. Both are called again
 * inside each follow condition, because the cache and the fragment change while the app runs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.links.LinkHandler;
import app.purchases.PurchaseCache;

/**
 * "my issues" lists the issues the user owns, here one unlocked by a coupon and read once
 * from the newsstand (so in the archive); a tap on it and on its dialog's read button opens it
 * again in the PDF reader.
 */
public class MyIssuesTest extends ReaderTest {

    @Test
    public void listsOwnedIssuesAndOpensOneInTheReader() throws Exception {
        FragmentActivity home = (FragmentActivity) launch("ralsavia://redeemcoupon/WEIN-2025");
        follow(home, a -> owned("wein-2025-12"), 15000);
        assertTrue(owned("wein-2025-12"));
        // The reader that readFromDetails opens is finished before the my-issues link is followed
        // on home.
        readFromDetails(home, 1).finish();

        assertTrue(new LinkHandler().navigate(home, "ralsavia://openmyissues"));
        follow(home, a -> myIssues(a) != null && myIssues(a).getView().isShown()
                && myIssues(a).issueListView.getAdapter().getItemCount() > 0, 10000);
        ZalnoLorFragment myIssues = myIssues(home);
        assertNotNull("my issues opened", myIssues);
        assertTrue("my issues on screen", myIssues.getView().isShown());
        // Exactly one row is expected, because the coupon issue is the only one owned.
        assertEquals(1, myIssues.issueListView.getAdapter().getItemCount());
        assertEquals(View.GONE, myIssues.progressView.getVisibility());
        assertTrue(HomeViews.hasText(myIssues.issueListView, "Ausgabe 12/2025"));
        assertEquals("Sort A–Z", shown(myIssues.sortTextView).getText().toString());

        myIssues.issueListView.getChildAt(0).performClick();
        // The reader captured before the read button is tapped lets readerAfter tell a newly
        // opened reader from the one finished above.
        PPPdfReaderActivity before = lastReader();
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_issue_details_button).performClick();
        PPPdfReaderActivity reader = readerAfter(before, home, 1);
        assertNotNull("reader opened", reader);
        assertEquals("2025-12", reader.getIssue().getGalleryId());
    }

    /**
     * Returns true at the first cached transaction whose issue ids hold the unique id, and false
     * when none does. Transactions with a null id list are skipped, so contains is never called on
     * null.
     */
    private static boolean owned(String uniqueId) {
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            if (t.getIssueIds() != null && t.getIssueIds().contains(uniqueId)) {
                return true;
            }
        }
        return false;
    }

    private static ZalnoLorFragment myIssues(android.app.Activity activity) {
        return HomeViews.fragment(activity, ZalnoLorFragment.class);
    }
}
