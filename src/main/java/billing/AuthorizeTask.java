/*
 * Runs an authorization check for one id off the main thread while a waiting dialog is on screen.
 * onPreExecute reuses or creates the dialog under a fixed tag and shows it. doInBackground asks
 * the session whether the id is authorized. onPostExecute passes the result to the callback and
 * then dismisses the dialog. The dialog field is the state shared between the two main-thread
 * phases.
 */
package billing;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseProgressDialog;
import app.fragment.FragmentStateInfo;
import app.remote.AuthSession;
import app.text.EventBus;

public class AuthorizeTask extends AsyncTask<Void, Void, Boolean> {
    private AuthorizingDialog dialog;

    private final AuthSession authorizer;
    private final String id;
    private final AuthorizeCallback callback;
    private FragmentManager fragmentManager;

    public AuthorizeTask(FragmentActivity activity, AuthSession authorizer, AuthorizeCallback callback, String id) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.authorizer = authorizer;
        this.callback = callback;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return authorizer.isAuthorized(id);
    }

    @Override
    protected void onPostExecute(Boolean isAuthorized) {
        super.onPostExecute(isAuthorized);

        if (callback != null) {
            // The callback runs before the dialog is dismissed.
            callback.onAuthorized(isAuthorized);
        }

        if (dialog != null) {
            try {
                // Clean up waiting dialog
                if (dialog.isAdded()) {
                    // dismissAllowingStateLoss lets the dismissal go ahead even after the activity
                    // has saved its state.
                    dialog.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException exp) {
                // If the fragment manager still rejects the dismissal, the dialog is wrapped in
                // FragmentStateInfo and posted through an EventBus instead of letting the
                // exception escape.
                new EventBus().post(new FragmentStateInfo(dialog));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Looking up the fixed tag lets a dialog that is still attached from an earlier run be
        // reused instead of adding a second one.
        final Fragment fragment = fragmentManager.findFragmentByTag("IS_AUTHORIZED_ASYNCTASK_WAITING_DIALOG");
        if (fragment != null) {
            dialog = (AuthorizingDialog) fragment;
        } else {
            dialog = new AuthorizingDialog();
        }

        // A reused dialog that is already added or hidden is not shown again.
        if (!dialog.isAdded() && !dialog.isHidden()) {
            dialog.show(fragmentManager, "IS_AUTHORIZED_ASYNCTASK_WAITING_DIALOG");
        }
        super.onPreExecute();
    }


    public static class AuthorizingDialog extends BaseProgressDialog {

        @Override
        protected String getMessage() {
            return null;
        }

    }
}
