package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;

import app.links.LinkHandler;
import app.purchases.PurchaseCache;

/** Job 14: "my issues" lists the issues the user owns, here one unlocked by a coupon. */
public class MyIssuesTest extends AppTest {

    @Test
    public void listsOwnedIssues() throws Exception {
        FragmentActivity home = (FragmentActivity) launch("ralsavia://redeemcoupon/WEIN-2025");
        follow(home, a -> owned("wein-2025-12"), 15000);
        assertTrue(owned("wein-2025-12"));

        assertTrue(new LinkHandler().navigate(home, "ralsavia://openmyissues"));
        follow(home, a -> myIssues(a) != null && myIssues(a).issueListView.getAdapter().getItemCount() > 0, 10000);
        ZalnoLorFragment myIssues = myIssues(home);
        assertNotNull("my issues opened", myIssues);
        assertEquals(1, myIssues.issueListView.getAdapter().getItemCount());
        assertEquals(View.GONE, myIssues.progressView.getVisibility());
        assertTrue(HomeViews.hasText(myIssues.issueListView, "Ausgabe 12/2025"));
    }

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
