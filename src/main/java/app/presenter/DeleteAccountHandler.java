/*
 * Receives the result of the account deletion started by AccountPresenter.deleteAccount. A failure
 * shows the delete-error alert in the dialog, while success goes on to an SSO logout, whose result
 * LogoutAfterDeleteCallback reports.
 */
package app.presenter;

import androidx.annotation.Nullable;

import app.content.LogoutTask;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import app.error.ErrorBundle;

class DeleteAccountHandler implements LogoutTask.LogoutCallback {

    final AccountPresenter presenter;
    final PPDialog dialog;

    DeleteAccountHandler(AccountPresenter presenter, PPDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onError(@Nullable ErrorBundle error) {
        dialog.showAlert(presenter.context.getString(R.string.sp_delete_account_result_error));
    }

    @Override
    public void onSuccess() {
        presenter.ssoLogoutTask.logout(new LogoutAfterDeleteCallback(this));
    }
}
