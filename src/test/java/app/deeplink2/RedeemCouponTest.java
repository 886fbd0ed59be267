/*
 * Launches the app with a redeemcoupon link and checks that the server received one more coupon
 * request. The count is taken before launch, so requests from earlier tests do not matter. A known
 * code must add a purchase whose issue ids include wein-2025-12, show the success toast, and let
 * the issue's read link open it. An unknown code must show the generic error toast and unlock
 * nothing.
 */
package app.deeplink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.links.RalsaviaUriParser;
import app.purchases.PurchaseCache;

/**
 * A tapped ralsavia://redeemcoupon/CODE link redeems the coupon and unlocks its issue,
 * which its read link then opens.
 */
public class RedeemCouponTest extends AppTest {

    @Test
    public void redeemsCouponAndOwnsItsIssue() throws Exception {
        int asked = server.getRecords("coupon").size();
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        // Ownership is read from the purchase cache, which fills in after the redemption reply, so
        // the test polls it for up to 15 seconds.
        follow(home, a -> ownedIssue("wein-2025-12"), 15000);

        assertEquals(asked + 1, server.getRecords("coupon").size());
        assertTrue(ownedIssue("wein-2025-12"));
        assertTrue(ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."));

        // Its read link passes the access check: the issue opens (an interstitial may come first).
        RalsaviaUriParser.create((FragmentActivity) home, "ralsavia://read/wein/2025-12/2").resolve().execute2();
        IssueModel[] opened = new IssueModel[1];
        // As in the other opening tests, opened[0] keeps the first issue found, so a later
        // activity without the extra does not reset it.
        follow(home, a -> (opened[0] = opened[0] != null ? opened[0]
                : a.getIntent().getParcelableExtra("paperlitsp.issuemodel")) != null, 30000);
        assertNotNull(opened[0]);
        assertEquals("2025-12", opened[0].getIssueNumber());
    }

    @Test
    public void unknownCouponUnlocksNothing() throws Exception {
        int asked = server.getRecords("coupon").size();
        Activity home = launch("ralsavia://redeemcoupon/FALSCH");
        // The failure toast is matched through the sp_something_wrong resource rather than a
        // literal, so the check follows the string's text.
        String failed = home.getString(com.ralsavia.android.weinmagazinde.R.string.sp_something_wrong);
        follow(home, a -> ShadowToast.showedToast(failed), 15000);

        assertEquals(asked + 1, server.getRecords("coupon").size());
        assertTrue(ShadowToast.showedToast(failed));
        // After the failed redemption, no cached transaction may list reisen-2025.
        assertFalse(ownedIssue("reisen-2025"));
    }

    /**
     * Scans every cached transaction for the unique id and skips those without issue ids; an empty
     * cache gives false.
     */
    private static boolean ownedIssue(String uniqueId) {
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            if (t.getIssueIds() != null && t.getIssueIds().contains(uniqueId)) {
                return true;
            }
        }
        return false;
    }
}
