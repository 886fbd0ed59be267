package com.ralsavia.paperlitsp.presentation.sso;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.accountRow;
import static com.ralsavia.paperlitsp.AccountViews.detailsAction;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.signIn;
import static com.ralsavia.paperlitsp.AccountViews.tag;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;

import app.links.RalsaviaUriParser;
import app.model.AppAccountList;

/**
 * The account menu's "Konto" opens the sign-in form; signing in unlocks what the account
 * owns (its subscription's issues show for download and open), then the profile signs out.
 */
public class SsoLoginTest extends AppTest {

    @Test
    public void signsInShowsProfileAndSignsOut() throws Exception {
        Activity home = launch("ralsavia://openmenuaccount");
        // launch only waits for the splash to leave. The menu rows may appear later, so the test
        // waits for the row it needs.
        home = follow(home, a -> accountRow((FragmentActivity) a, "Konto") != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        assertNotNull("the account menu lists its entries", accountRow(activity, "Käufe wiederherstellen"));
        assertNull("but no coupon entry, which opened the magazine home", accountRow(activity, "Gutschein"));
        // Unlike tap, performClick does not first require the row to be visible.
        accountRow(activity, "Konto").performClick();
        home = follow(home, a -> find(fragment(activity, SSO), tag("password")) != null, 10000);

        signIn(activity, "leser@example.org", "riesling");
        home = follow(home, a -> fragment(activity, SSO) == null, 10000);

        assertTrue(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());
        // The login records show the app really asked the server, not only changed its local
        // state.
        assertFalse(server.getRecords("login").isEmpty());
        // The home shows again, not the loading overlay the link put up; so after "Abonnements",
        // whose paywall shows over it, once the paywall is closed.
        View loading = home.findViewById(R.id.native_home_activity_loading_progress);
        String paywall = "com.ralsavia.PaywallDialogFragment.TAG";
        assertFalse("the loading overlay covers the home", loading.isShown());
        tap(accountRow(activity, "Abonnements"));
        home = follow(home, a -> fragment(activity, paywall) != null, 10000);
        ((DialogFragment) fragment(activity, paywall)).dismiss();
        home = follow(home, a -> fragment(activity, paywall) == null, 10000);
        assertFalse("the loading overlay covers the home", loading.isShown());
        shown(accountRow(activity, "Konto"));
        // The account's wein subscription unlocks the wein issues: the newsstand's details offer the
        // shown issue for download, no longer for sale.
        home = follow(home, a -> "Download".equals(detailsAction(a)), 15000);
        assertEquals("Download", detailsAction(home));
        // With job 17: a paid issue's read link passes the access check and opens the issue (an
        // interstitial may come first).
        RalsaviaUriParser.create(activity, "ralsavia://read/wein/2024-02/1").resolve().execute2();
        IssueModel[] opened = new IssueModel[1];
        // The array keeps the first issue extra seen, because follow may move on to later
        // activities whose intents lack it. The condition holds from then on, and follow returns
        // about a second later.
        follow(home, a -> (opened[0] = opened[0] != null ? opened[0]
                : a.getIntent().getParcelableExtra("paperlitsp.issuemodel")) != null, 30000);
        assertNotNull(opened[0]);
        assertEquals("2024-02", opened[0].getIssueNumber());
        // "Konto" again shows the profile with its sign-out.
        accountRow(activity, "Konto").performClick();
        home = follow(home, a -> find(fragment(activity, SSO), text("Lena Leser")) != null, 10000);
        View signOut = find(fragment(activity, SSO), text("Sign out"));
        assertNotNull(signOut);
        signOut.performClick();
        // Sign-out is awaited through whichever activity is current, reading the account state on
        // each step.
        follow(home, a -> !AppAccountList.getInstance(a).getAppAccount().isLoggedIn(), 10000);

        assertFalse(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());
        assertFalse(server.getRecords("logout").isEmpty());
    }

    @Test
    public void wrongPasswordKeepsTheFormAndSignsNobodyIn() throws Exception {
        Activity home = launch("ralsavia://opensso");
        home = follow(home, a -> find(fragment((FragmentActivity) a, SSO), tag("password")) != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        // Login records are counted first because the server is shared. The follow below waits for
        // a new request beyond this count rather than any request at all.
        int asked = server.getRecords("login").size();

        signIn(activity, "leser@example.org", "falsch");
        follow(home, a -> server.getRecords("login").size() > asked, 10000);

        assertFalse(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());
        // Finding the password field still there shows the form stayed open after the refusal.
        assertNotNull(find(fragment(activity, SSO), tag("password")));
    }

    /**
     * The ssologin link signs in with the credentials it carries; a refused one ends the
     * waiting with nobody signed in, as the form's refused login does.
     */
    @Test
    public void ssoLoginLinkSignsIn() throws Exception {
        String link = "ralsavia://ssologin?loginType=credentials&username=leser%40example.org&password=";
        FragmentActivity home = (FragmentActivity) launch(link + "falsch");
        // Both the request and the dialog's removal are awaited, because the dialog may close only
        // after the server answers.
        follow(home, a -> !server.getRecords("login").isEmpty() && fragment(home, "waitingDialog") == null, 10000);
        assertNull("the waiting ends", fragment(home, "waitingDialog"));
        assertFalse(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());

        // launch builds a fresh splash and home, so this run is separate from the refused one
        // above.
        FragmentActivity again = (FragmentActivity) launch(link + "riesling");
        follow(again, a -> AppAccountList.getInstance(a).getAppAccount().isLoggedIn()
                && fragment(again, "waitingDialog") == null, 10000);
        assertTrue(AppAccountList.getInstance(again).getAppAccount().isLoggedIn());
        assertNull("the waiting ends", fragment(again, "waitingDialog"));

        // A third launch checks, through the profile, that the sign-in holds when the app starts
        // anew.
        FragmentActivity menu = (FragmentActivity) launch("ralsavia://openmenuaccount");
        follow(menu, a -> accountRow(menu, "Konto") != null, 10000);
        tap(accountRow(menu, "Konto"));
        follow(menu, a -> find(fragment(menu, SSO), text("Lena Leser")) != null, 10000);
        shown(find(fragment(menu, SSO), text("Lena Leser")));
    }
}
