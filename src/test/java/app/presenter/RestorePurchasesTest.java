package app.presenter;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.detailsAction;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.signIn;
import static com.ralsavia.paperlitsp.AccountViews.tag;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.links.RalsaviaUriParser;
import app.model.AppAccountList;
import app.purchases.PurchaseCache;

/**
 * A signed-in reader taps ralsavia://restorepurchases: the store's purchases (none in the
 * stand-in) and the account's (an annual subscription on the server) are restored.
 */
public class RestorePurchasesTest extends AppTest {

    @Test
    public void restoresTheAccountsSubscription() throws Exception {
        // Every transactionsUpdated broadcast on the application's local manager is added here.
        // The receiver is never unregistered in this test.
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));
        Activity home = launch("ralsavia://opensso");
        home = follow(home, a -> find(fragment((FragmentActivity) a, SSO), tag("password")) != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        signIn(activity, "leser@example.org", "riesling");
        home = follow(home, a -> AppAccountList.getInstance(a).getAppAccount().isLoggedIn(), 10000);
        // Sign-in can send its own transaction updates, so clearing the list here makes
        // updates.get(0) the restore's broadcast.
        updates.clear();
        // Counting the server's account-purchases records now lets the later check tell the
        // restore's request apart from any made during sign-in, e.g. 1 before and 2 after.
        int asked = server.getRecords("account-purchases").size();

        // The link is resolved against the signed-in activity rather than by a new launch, so the
        // restore runs for the account just signed in.
        RalsaviaUriParser.create(activity, "ralsavia://restorepurchases").resolve().execute2();
        follow(home, a -> !updates.isEmpty(), 15000);

        // The extra defaults to false, so a broadcast without it fails this assertion.
        assertTrue(updates.get(0).getBooleanExtra("BillingService.transactionResult", false));
        assertTrue(server.getRecords("account-purchases").size() > asked);
        // describe lists the cached product ids, so this checks that product 5001 reached the
        // purchase cache.
        assertTrue(describe().contains("5001"));
        // the restored subscription's issues stay unlocked: the details offer a download, not a sale
        home = follow(home, a -> "Download".equals(detailsAction(a)), 10000);
        assertEquals("Download", detailsAction(home));

        // Signs out again through the profile, so that the next test starts signed out.
        RalsaviaUriParser.create(activity, "ralsavia://opensso").resolve().execute2();
        // The profile's Sign out button only appears once the SSO fragment shows the signed-in
        // profile, so the test waits for it before clicking.
        home = follow(home, a -> find(fragment(activity, SSO), text("Sign out")) != null, 10000);
        find(fragment(activity, SSO), text("Sign out")).performClick();
        follow(home, a -> !AppAccountList.getInstance(a).getAppAccount().isLoggedIn(), 10000);
    }

    /**
     * Joins the product id of each cached transaction, each followed by a space, and writes -1 for
     * a transaction with no product. For example, one transaction for 5001 and one without a
     * product give "5001 -1 ".
     */
    private static String describe() {
        StringBuilder ids = new StringBuilder();
        for (PurchasedTransaction t : PurchaseCache.getInstance(null).getTransactions()) {
            ids.append(t.getProduct() != null ? t.getProduct().getProductId() : -1).append(' ');
        }
        return ids.toString();
    }
}
