package app.presenter;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.signIn;
import static com.ralsavia.paperlitsp.AccountViews.tag;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

import app.model.AppAccountList;

/** Login expiry: a sign-in whose login has expired on this device is undone at the next start. */
public class LoginExpiryTest extends AppTest {

    @Test
    public void expiredLoginIsSignedOutAtNextStart() throws Exception {
        Activity home = launch("ralsavia://opensso");
        // The form counts as ready only once its password field is found, so signIn never runs
        // before the fragment's views exist.
        home = follow(home, a -> find(fragment((FragmentActivity) a, SSO), tag("password")) != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        signIn(activity, "abgelaufen@example.org", "kerner");
        // Waiting for the SSO fragment to be removed lets the sign-in finish before the login
        // state is read.
        follow(home, a -> fragment(activity, SSO) == null, 10000);
        assertTrue(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());

        // A launch with a null link is a plain start, and that start is when the login is expected
        // to be undone.
        Activity again = launch(null);
        follow(again, a -> !AppAccountList.getInstance(a).getAppAccount().isLoggedIn(), 10000);

        assertFalse(AppAccountList.getInstance(again).getAppAccount().isLoggedIn());
    }
}
