/*
 * Runs account deletion and logout as asynchronous task chains and reports each outcome as a
 * localized alert on a dialog. deleteAccount calls LogoutTask first and starts the SsoLogoutTask
 * call only after that succeeds, so there are three possible messages. logout runs only the
 * SsoLogoutTask step. All dependencies are injected field by field when the presenter is
 * constructed.
 */
package app.presenter

import android.content.Context
import app.bootstrap.Injector
import app.content.DownloadRequest
import app.content.LogoutTask
import app.content.SsoLogoutTask
import app.config2.AppConfiguration
import app.error.ErrorBundle
import app.purchases.PurchaseCache
import app.receiver.BillingStateReceiver
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog
import javax.inject.Inject

class DeleteAccountPresenter {

  @field:Inject
  lateinit var applicationContext: Context

  @field:Inject
  lateinit var sessionUseCase: DownloadRequest

  @field:Inject
  lateinit var analyticsTracker: PurchaseCache

  @field:Inject
  lateinit var notificationManager: BillingStateReceiver

  @field:Inject
  lateinit var imageLoader: AppConfiguration

  @field:Inject
  lateinit var logoutUseCase: SsoLogoutTask

  @field:Inject
  lateinit var deleteAccountUseCase: LogoutTask

  init {
    // The @Inject fields are lateinit, so they must be assigned before deleteAccount or logout
    // runs; this init call is where this class hands itself to the Injector.
    Injector.injectDeleteAccountPresenter(this)
  }

  fun deleteAccount(view: PPDialog) {
    // The second task starts only from this task's onSuccess. If this step fails, the delete error
    // alert is shown and SsoLogoutTask is never called.
    deleteAccountUseCase.logout(object : LogoutTask.LogoutCallback {
      override fun onSuccess() {
        logoutUseCase.logout(object : SsoLogoutTask.SsoLogoutCallback {
          override fun onSuccess() {
            view.showAlert(applicationContext.getString(R.string.sp_delete_account_result_success))
          }

          // Deletion has already succeeded here, so a failure shows the logout error text, not the
          // delete error text.
          override fun onError(bundle: ErrorBundle?) {
            view.showAlert(applicationContext.getString(R.string.sp_logout_result_error))
          }
        })
      }

      override fun onError(bundle: ErrorBundle?) {
        view.showAlert(applicationContext.getString(R.string.sp_delete_account_result_error))
      }
    })
  }

    /**
     * The dialog may be null. The task still runs, and the safe calls below just skip the alert.
     */
    fun logout(dialog: PPDialog?) {
        logoutUseCase.logout(object : SsoLogoutTask.SsoLogoutCallback {
            override fun onSuccess() {
                dialog?.showAlert(applicationContext.getString(R.string.sp_logout_result_success))
            }

            override fun onError(bundle: ErrorBundle?) {
                dialog?.showAlert(applicationContext.getString(R.string.sp_logout_result_error))
            }
        })
    }
}
