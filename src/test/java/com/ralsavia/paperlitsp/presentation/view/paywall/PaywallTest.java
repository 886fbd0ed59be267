package com.ralsavia.paperlitsp.presentation.view.paywall;

import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;

import org.junit.Test;

import app.purchases.PurchaseCache;

/**
 * Job 29: opening an issue that is for sale and not owned shows its paywall; tapping its price
 * (Google Play Billing, whose stand-in Play Store answers every purchase flow unpaid) opens no
 * reader and grants nothing.
 */
public class PaywallTest extends AppTest {

    static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    @Test
    public void showsPaywallAndGrantsNoAccess() throws Exception {
        Activity home = launch("ralsavia://openissue/wein/2025-11");
        FragmentActivity activity = (FragmentActivity) home;
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("Ausgabe 11/2025")) != null, 15000);
        // The "Buy" section opens on a tap on its header.
        View header = find(fragment(activity, PAYWALL), text("Buy"));
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        home = follow(home, a -> find(fragment(activity, PAYWALL), v -> v instanceof ProductPriceTextView) != null, 3000);

        View price = find(fragment(activity, PAYWALL), v -> v instanceof ProductPriceTextView);
        assertNotNull(price);
        price.performClick();
        home = follow(home, a -> false, 3000);

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        assertNotNull(fragment(activity, PAYWALL));
        assertFalse(owns("wein-2025-11"));
        assertTrue(server.getRecords("purchases-upload").isEmpty());
    }

    private static boolean owns(String uniqueId) {
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            if (t.getIssueIds() != null && t.getIssueIds().contains(uniqueId)) {
                return true;
            }
        }
        return false;
    }
}
