package app.deeplink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.purchases.PurchaseCache;

/** Job 33: a tapped ralsavia://redeemcoupon/CODE link redeems the coupon and unlocks its issue. */
public class RedeemCouponTest extends AppTest {

    @Test
    public void redeemsCouponAndOwnsItsIssue() throws Exception {
        int asked = server.getRecords("coupon").size();
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        follow(home, a -> ownedIssue("wein-2025-12"), 15000);

        assertEquals(asked + 1, server.getRecords("coupon").size());
        assertTrue(ownedIssue("wein-2025-12"));
        assertTrue(ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."));
    }

    @Test
    public void unknownCouponUnlocksNothing() throws Exception {
        int asked = server.getRecords("coupon").size();
        Activity home = launch("ralsavia://redeemcoupon/FALSCH");
        String failed = home.getString(com.ralsavia.android.weinmagazinde.R.string.sp_something_wrong);
        follow(home, a -> ShadowToast.showedToast(failed), 15000);

        assertEquals(asked + 1, server.getRecords("coupon").size());
        assertTrue(ShadowToast.showedToast(failed));
        assertFalse(ownedIssue("reisen-2025"));
    }

    private static boolean ownedIssue(String uniqueId) {
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            if (t.getIssueIds() != null && t.getIssueIds().contains(uniqueId)) {
                return true;
            }
        }
        return false;
    }
}
