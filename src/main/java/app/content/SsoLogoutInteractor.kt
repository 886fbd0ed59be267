/*
 * Clears the signed-in state after AuthSession returns an account list. logout stores the callback
 * and runs this task on the ThreadExecutor, where run calls fetchAccountList. On success it resets
 * the account list, removes the stored user id, reattaches the presenter, triggers a billing
 * restore, broadcasts an account change and then posts success. A failure reported by AuthSession
 * posts a null error bundle, while a thrown IOException posts one with its message.
 */
package app.content

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.error.ErrorBundle
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.model.AppAccountList
import app.purchases.ServiceBinder
import app.remote.AuthSession
import app.view.IssuePresenter
import com.ralsavia.billing.services.BillingSPService
import java.io.IOException

class SsoLogoutInteractor(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val api: AuthSession,
    private val appAccountList: AppAccountList,
    private val applicationContext: Context,
    private val ippAnalytics: IssuePresenter
) : SsoLogoutTask {

    private lateinit var logoutCallback: SsoLogoutTask.SsoLogoutCallback

    /**
     * Binding is asynchronous, so the restore runs only once the service connects, possibly after
     * success was already posted. The connection unbinds itself right after requesting the
     * restore.
     */
    private fun logoutViaBillingService() {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                // The cast assumes the billing service returns a ServiceBinder; any other binder
                // type makes it throw.
                val serviceBinder = binder as ServiceBinder
                serviceBinder.getService().onRestoreRequested(null, "auto")
                applicationContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }
        BillingSPService.bindToService(applicationContext, connection)
    }

    private fun clearSsoUserId() {
        val sharedPreferences =
            applicationContext.getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Only this key is removed; other values in the same preferences file stay.
        editor.remove("sso_user_id")
        editor.apply()
    }

    private fun broadcastAccountChange() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        // Receivers must register for this exact action string to hear about the account change.
        localBroadcastManager.sendBroadcast(Intent("SSOLoginPresenter.accountChange"))
        // Success is posted from here, so on the success path it always follows the broadcast.
        postExecutionThread.post(Runnable { deliverSuccess() })
    }

    private fun postError(errorBundle: ErrorBundle?) {
        postExecutionThread.post(Runnable { deliverError(errorBundle) })
    }

    private fun deliverError(errorBundle: ErrorBundle?) {
        logoutCallback.onError(errorBundle)
    }

    private fun deliverSuccess() {
        logoutCallback.onSuccess()
    }

    override fun logout(logoutCallback: SsoLogoutTask.SsoLogoutCallback) {
        this.logoutCallback = logoutCallback
        threadExecutor.execute(this)
    }

    override fun run() {
        try {
            val authCall = object : AuthSession.AuthCallback {
                override fun onError(cause: Exception) {
                    postError(null)
                }

                // The returned account list is ignored; the shared appAccountList is reset
                // instead.
                override fun onSuccess(accountList: AppAccountList?) {
                    appAccountList.resetToDefault()
                    clearSsoUserId()
                    ippAnalytics.attachListener(appAccountList)
                    logoutViaBillingService()
                    broadcastAccountChange()
                }
            }
            api.fetchAccountList(authCall)
        } catch (sEx: IOException) {
            val error = SsoIoErrorBundle(sEx)
            postError(error)
        }
    }

    private class SsoIoErrorBundle(private val exception: IOException) : ErrorBundle {
        override fun getMessage(): String {

            return exception.message ?: exception.toString()
        }
    }
}
