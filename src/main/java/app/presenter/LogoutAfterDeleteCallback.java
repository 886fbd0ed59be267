/*
 * Reports the SSO logout that follows a successful deletion, reaching the dialog and the presenter
 * through the DeleteAccountHandler it wraps.
 */
package app.presenter;

import androidx.annotation.Nullable;

import app.content.SsoLogoutTask;
import com.ralsavia.android.weinmagazinde.R;
import app.error.ErrorBundle;

class LogoutAfterDeleteCallback implements SsoLogoutTask.SsoLogoutCallback {

    final DeleteAccountHandler handler;

    LogoutAfterDeleteCallback(DeleteAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        handler.dialog.showAlert(handler.presenter.context.getString(R.string.sp_delete_account_result_success));
        if (handler.presenter.view != null) {
            handler.presenter.view.reload();
        }
    }

    @Override
    public void onError(@Nullable ErrorBundle error) {
        // Runs only after the deletion has succeeded, so the alert uses the logout-failure text
        // rather than the delete-failure one.
        handler.dialog.showAlert(handler.presenter.context.getString(R.string.sp_logout_result_error));
    }
}
