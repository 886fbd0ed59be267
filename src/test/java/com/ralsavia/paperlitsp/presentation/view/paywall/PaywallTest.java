/*
 * Launches the home and waits until the details panel's action reads Buy. It taps that action,
 * waits for the paywall to show the issue, and opens its Buy section until the price appears.
 * After the price is tapped, the home must still be in front with the paywall attached. The issue
 * must also be absent from the purchase cache, and the server must have no purchase upload. open
 * climbs from a section's text to the nearest ancestor with a click listener and taps it, and owns
 * scans the cached transactions for an issue's unique id.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import static com.ralsavia.paperlitsp.AccountViews.detailsAction;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;

import org.junit.Test;

import app.purchases.PurchaseCache;

/**
 * The newsstand's Buy button, for an issue that is for sale and not owned, shows its
 * paywall: the issue with its store price; tapping the price (Google Play Billing, whose stand-in
 * Play Store answers every purchase flow unpaid) opens no reader and grants nothing.
 */
public class PaywallTest extends AppTest {

    static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    @Test
    public void showsPaywallAndGrantsNoAccess() throws Exception {
        Activity home = launch(null);
        // activity keeps the launched activity for the paywall lookups, while home is replaced by
        // each follow's result. The final class check on home is what shows that no reader came to
        // the front.
        FragmentActivity activity = (FragmentActivity) home;
        home = follow(home, a -> "Buy".equals(detailsAction(a)), 15000);
        HomeViews.fragment(home, IssueDetailsFragment.class).getView()
                .findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("Ausgabe 01/2026")) != null, 15000);
        // The "Buy" section opens on a tap on its header.
        open(activity, "Buy");
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("5,90 €")) != null, 10000);
        assertNotNull(find(fragment(activity, PAYWALL), text("Ausgabe 01/2026")));

        View price = find(fragment(activity, PAYWALL), v -> v instanceof ProductPriceTextView);
        assertNotNull(price);
        assertEquals("5,90 €", ((TextView) price).getText().toString());
        price.performClick();
        // A condition that never holds lets the app run to its full limit after the tap, so a
        // reader or upload that comes late still shows up in the checks below.
        home = follow(home, a -> false, 3000);

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        assertNotNull(fragment(activity, PAYWALL));
        assertFalse(owns("wein-2026-01"));
        assertTrue(server.getRecords("purchases-upload").isEmpty());
    }

    private static void open(FragmentActivity activity, String section) {
        View header = shown(find(fragment(activity, PAYWALL), text(section)));
        // Starting at the text, each step moves to the parent until one has a click listener, so
        // the tap lands on the header that handles it.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        tap(header);
    }

    /**
     * Returns true at the first cached transaction listing the unique id; transactions with a null
     * id list are skipped.
     */
    private static boolean owns(String uniqueId) {
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            if (t.getIssueIds() != null && t.getIssueIds().contains(uniqueId)) {
                return true;
            }
        }
        return false;
    }
}
