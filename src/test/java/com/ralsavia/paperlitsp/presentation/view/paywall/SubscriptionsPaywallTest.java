/*
 * Opens the subscriptions link and waits until a subscription row is listed and the monthly one
 * has a price, then checks both subscription prices and dismisses the paywall. An openissue link
 * is then resolved and executed directly. The Bundles section of the new paywall is opened by
 * climbing from its text to the first ancestor with a click listener, after which the bundle and
 * its price must appear. price finds a subscription row by title and returns its price text, or an
 * empty string while the row or its price view is missing, which the wait reads as not yet.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;

import org.junit.Test;

import app.links.RalsaviaUriParser;
import app.purchase.SubscriptionItemView;

/**
 * The "Abonnements" link opens the paywall's subscriptions section, listing the server's
 * subscriptions with their store prices (Google Play Billing, answered by the stand-in Play
 * Store); an issue's paywall lists the bundles that hold it with their store prices.
 */
public class SubscriptionsPaywallTest extends AppTest {

    static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    @Test
    public void listsSubscriptionsAndBundlesWithTheirPrices() throws Exception {
        Activity home = launch("ralsavia://opensubscriptions");
        FragmentActivity activity = (FragmentActivity) home;
        // The wait ends on a row and the monthly price; the yearly price is read afterwards
        // without a wait of its own.
        home = follow(home, a -> find(fragment(activity, PAYWALL), v -> v instanceof SubscriptionItemView) != null
                && !price(activity, "Weinmagazin Monatsabo").isEmpty(), 10000);

        assertEquals("59,90 €", price(activity, "Weinmagazin Jahresabo"));
        assertEquals("5,49 €", price(activity, "Weinmagazin Monatsabo"));
        ((DialogFragment) fragment(activity, PAYWALL)).dismissAllowingStateLoss();

        // The link is parsed against this activity and executed right away.
        RalsaviaUriParser.create(activity, "ralsavia://openissue/genuss/2025-2").resolve().execute2();
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("Bundles")) != null, 10000);
        // The "Bundles" section opens on a tap on its header; the server's bundle "Wein & Genuss"
        // holds this issue.
        View header = shown(find(fragment(activity, PAYWALL), text("Bundles")));
        // As in PaywallTest's open, the climb stops at the first ancestor with a click listener,
        // and that ancestor is tapped.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        tap(header);
        // The bundle's price appearing is what marks the section's contents as loaded.
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("69,90 €")) != null, 10000);

        View bundle = find(fragment(activity, PAYWALL), text("Wein & Genuss"));
        assertNotNull(bundle);
        // The price must be a ProductPriceTextView with exactly this text, not just any text view
        // showing it.
        assertNotNull(find(fragment(activity, PAYWALL), v -> v instanceof ProductPriceTextView
                && "69,90 €".contentEquals(((TextView) v).getText())));
    }

    /** The price shown by the listed subscription with this title ("" while none). */
    private static String price(FragmentActivity activity, String title) {
        // Only SubscriptionItemView rows count, matched by the title text found within them.
        View item = find(fragment(activity, PAYWALL), v -> v instanceof SubscriptionItemView && HomeViews.hasText(v, title));
        View price = item == null ? null : find(item, v -> v instanceof ProductPriceTextView);
        return price == null ? "" : ((TextView) price).getText().toString();
    }
}
