package app.presenter;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.signIn;
import static com.ralsavia.paperlitsp.AccountViews.tag;
import static com.ralsavia.paperlitsp.AccountViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import org.junit.Test;

import app.injection.DialogFactory;
import app.model.AppAccountList;

/** Job 28: a signed-in user deletes the account: the server deletes it, the app signs out. */
public class DeleteAccountTest extends AppTest {

    @Test
    public void deletesAccountAndSignsOut() throws Exception {
        Activity home = launch("ralsavia://opensso");
        home = follow(home, a -> find(fragment((FragmentActivity) a, SSO), tag("password")) != null, 10000);
        FragmentActivity activity = (FragmentActivity) home;
        signIn(activity, "gast@example.org", "silvaner");
        home = follow(home, a -> AppAccountList.getInstance(a).getAppAccount().isLoggedIn(), 10000);

        PPDialog dialog = new DialogFactory().createDialog("Konto löschen", null, "Löschen", "Abbrechen", true);
        dialog.show(activity.getSupportFragmentManager(), "DeleteAccount");
        home = follow(home, a -> dialog.getView() != null, 3000);
        new DeleteAccountPresenter().deleteAccount(dialog);
        follow(home, a -> find(fragment(activity, "PPDialog"), text("deleted")) != null, 10000);

        assertEquals(1, server.getRecords("delete-account").size());
        assertFalse(AppAccountList.getInstance(home).getAppAccount().isLoggedIn());
        assertNotNull(find(fragment(activity, "PPDialog"), text("Your account has been deleted.")));
    }
}
