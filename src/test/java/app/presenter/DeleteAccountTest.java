/*
 * Opens the account menu by link and signs in a guest account through the SSO fragment, then
 * reopens the profile and asks to delete the account. After the test confirms in the DeleteAccount
 * dialog, exactly one delete-account request must reach the server and the account must be logged
 * out. A PPDialog must say the account was deleted, and the SSO profile must be closed. The static
 * AccountViews helpers find rows, fragments and views by text, tag or id.
 */
package app.presenter;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.accountRow;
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

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

import app.model.AppAccountList;

/**
 * A signed-in user deletes the account from the profile: asked first, the server deletes
 * it, the app signs out and says so.
 */
public class DeleteAccountTest extends AppTest {

    @Test
    public void deletesAccountAndSignsOut() throws Exception {
        Activity home = launch("ralsavia://openmenuaccount");
        home = follow(home, a -> accountRow((FragmentActivity) a, "Konto") != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        accountRow(activity, "Konto").performClick();
        // signIn is called only after the password field is found by its tag, so the form exists
        // when it is filled.
        home = follow(home, a -> find(fragment(activity, SSO), tag("password")) != null, 10000);
        signIn(activity, "gast@example.org", "silvaner");
        // The SSO fragment closing marks the end of the sign-in.
        home = follow(home, a -> fragment(activity, SSO) == null, 10000);

        // With the user signed in, the same "Konto" row opens the profile, which now offers
        // "Delete account".
        accountRow(activity, "Konto").performClick();
        home = follow(home, a -> find(fragment(activity, SSO), text("Delete account")) != null, 10000);
        find(fragment(activity, SSO), text("Delete account")).performClick();
        home = follow(home, a -> find(fragment(activity, "DeleteAccount"), v -> v.getId() == R.id.ctaButton) != null, 10000);
        View delete = find(fragment(activity, "DeleteAccount"), v -> v.getId() == R.id.ctaButton);
        // A height above zero shows that the button was laid out, not just added to the view tree.
        assertTrue("the dialog shows its button", delete.getHeight() > 0);
        // Nothing is sent before confirmation, so the request count goes from 0 to 1 only through
        // the click below.
        assertEquals(0, server.getRecords("delete-account").size());
        delete.performClick();
        // The wait matches text("deleted"), and the assertion below checks the dialog's full
        // message.
        follow(home, a -> find(fragment(activity, "PPDialog"), text("deleted")) != null, 10000);

        assertEquals(1, server.getRecords("delete-account").size());
        assertFalse(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());
        assertNotNull(find(fragment(activity, "PPDialog"), text("Your account has been deleted.")));
        assertNull("the profile is closed", fragment(activity, SSO));
    }
}
