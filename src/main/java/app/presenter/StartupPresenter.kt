/*
 * Drives the startup step that may show a modal before the app moves on. start stores the
 * navigator and requests the startup data. An error proceeds at once. A result saves the modal
 * data, starts an optional Firebase custom-token sign-in without waiting for it, and then either
 * proceeds or broadcasts a request to open web content. When web content is opened, it waits for a
 * dismiss broadcast, then stores the modal id and proceeds. destroy unregisters the listener and
 * drops the navigator.
 */
package app.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.content.ResourceRequest
import app.content.StorageRequest
import app.error.ErrorBundle
import app.log.Logger
import app.model.BillingInfo
import app.model.Modal
import app.text.StringUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class StartupPresenter(private val context: Context, private val startupListUseCase: ResourceRequest, private val startupModalDismissNotification: StorageRequest): BasePresenter {

    /**
     * Set by start and cleared by destroy. handleStartupModal and onModalDismissed dereference it
     * with !!, so results must arrive after start and before destroy.
     */
    private var navigator: StartupNavigator? = null
    private val firebaseAuth: FirebaseAuth
    private var currentUser: FirebaseUser? = null
    private var startupModal: BillingInfo? = null
    private var startupModalInfo: Modal? = null
    /**
     * Unregisters itself on the first dismiss broadcast, so each registration handles exactly one
     * dismissal.
     */
    private val dismissReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            onModalDismissed()
        }
    }

    init {
        firebaseAuth = FirebaseAuth.getInstance()
    }

    /**
     * Called only from the request's error callback. The bundle is not inspected, and startup
     * simply continues.
     */
    private fun onStartupItemLoaded(bundle: ErrorBundle) {
        Logger.debug("StartupPresenter startup list request: failure")
        navigator?.onProceed()
    }

    private val startupListListener = object : ResourceRequest.Callback {

        override fun onResult(startupModal: BillingInfo?, startupModalInfo: Modal) {
            handleStartupModal(startupModal, startupModalInfo)
        }

        override fun onError(bundle: ErrorBundle) {
            onStartupItemLoaded(bundle)
        }
    }

    private fun subscribeToStartupList() {
        startupListUseCase.request(startupListListener)
    }

    private fun handleStartupModal(startupModal: BillingInfo?, startupModalInfo: Modal) {
        // Both values are kept in fields because onModalDismissed later needs the modal id.
        this.startupModal = startupModal
        this.startupModalInfo = startupModalInfo
        if (startupModal != null) {
            val customToken = startupModal.billingToken
            if (!StringUtils.isEmpty(customToken)) {
                // Sign-in completes asynchronously and is not awaited; the branch below runs
                // regardless. currentUser is updated only on success, and a failure is only
                // logged.
                firebaseAuth.signInWithCustomToken(customToken).addOnCompleteListener{
                    if(it.isSuccessful) {
                        currentUser = firebaseAuth.currentUser
                    } else {
                        Logger.debug("StartupPresenter signInWithCustomToken: failure")
                    }
                }
            }
        }
        // The modal's isShowing flag alone decides between showing web content and proceeding at
        // once.
        if (shouldOpenWebContent(startupModalInfo)) {
            openWebContent(startupModalInfo)
        } else {
            navigator!!.onProceed()
        }
    }

    private fun onModalDismissed() {
        // startupModalInfo was stored before the receiver was registered, so it is set whenever a
        // dismiss arrives.
        startupModalDismissNotification.store(context, startupModalInfo!!.id)
        navigator!!.onProceed()
    }

    private fun shouldOpenWebContent(modalInfo: Modal): Boolean {
        return modalInfo.isShowing
    }

    private fun openWebContent(modalInfo: Modal) {
        val intent = Intent("PPNativeHomeActivity.openWebContent")
        intent.putExtra("PPNativeHomeActivity.webContentUrl", modalInfo.viewUrl)
        // The same isForced value is sent for both the close-button and the back-button extras.
        val forced: Boolean = modalInfo.isForced
        intent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", forced)
        intent.putExtra("PPNativeHomeActivity.webContentDisableBackButton", forced)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // The dismiss receiver is registered only when web content is opened; proceeding then
        // waits until the "WebDialogFragment.onDismiss" broadcast arrives.
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, IntentFilter("WebDialogFragment.onDismiss"))
    }

    override fun destroy() {
        // Covers the case where web content was opened but never dismissed before the presenter is
        // destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver)
        navigator = null
    }

    fun start(navigator: StartupNavigator) {
        this.navigator = navigator
        subscribeToStartupList()
    }

    interface StartupNavigator {
        fun onProceed()
    }
}
