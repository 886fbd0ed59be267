package com.ralsavia.paperlitsp.presentation.view.paywall;

import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

import app.links.RalsaviaUriParser;

/**
 * Job 30: the "Abonnements" link opens the paywall's subscriptions section, filled from the
 * server's subscriptions and the store's prices (the stand-in store has none: "No subscriptions");
 * an issue's paywall loads the bundles that hold it.
 */
public class SubscriptionsPaywallTest extends AppTest {

    static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    @Test
    public void showsSubscriptionsAndBundles() throws Exception {
        Activity home = launch("ralsavia://opensubscriptions");
        FragmentActivity activity = (FragmentActivity) home;
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("No subscriptions")) != null, 10000);

        assertNotNull(find(fragment(activity, PAYWALL), v -> v instanceof app.purchase.PaywallSubscriptionsView));
        ((DialogFragment) fragment(activity, PAYWALL)).dismissAllowingStateLoss();

        RalsaviaUriParser.create(activity, "ralsavia://openissue/genuss/2025-2").resolve().execute2();
        home = follow(home, a -> find(fragment(activity, PAYWALL), text("Bundles")) != null, 10000);
        // The server's bundle "Wein & Genuss" holds this issue; the paywall lists a bundle only
        // with its store price, which the stand-in store does not give, so the section ends empty.
        View noBundles = fragment(activity, PAYWALL).getView().findViewById(R.id.noBundlesTextView);
        assertEquals(View.VISIBLE, noBundles.getVisibility());
    }
}
