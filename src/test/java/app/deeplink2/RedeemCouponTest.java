package app.deeplink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

import app.purchases.PurchaseCache;

/** Job 33: a tapped ralsavia://redeemcoupon/CODE link redeems the coupon and unlocks its issue. */
public class RedeemCouponTest extends AppTest {

    @Test
    public void redeemsCouponAndOwnsItsIssue() throws Exception {
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        home = follow(home, a -> ownedIssue("wein-2025-12"), 15000);

        assertEquals(1, server.getRecords("coupon").size());
        assertTrue(ownedIssue("wein-2025-12"));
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
