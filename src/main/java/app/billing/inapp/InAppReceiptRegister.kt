package app.billing.inapp

import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import k7.RegistrationCallback
import k7.RegistrationTask
import app.remote.AuthSession
import app.executor.ThreadExecutor

/**
 * Handles the registration of purchase receipts with the backend server.
 *
 * @property mSpRalsaviaApi Service used for backend communication.
 * @property mThreadExecutor Thread pool for background execution.
 */
class InAppReceiptRegister(
    private val mSpRalsaviaApi: AuthSession,
    private val mThreadExecutor: ThreadExecutor
) {

    /**
     * Executes the registration task on the background thread.
     */
    private fun runRegistration(
        data: TransactionRegistrationRequestData,
        callback: RegistrationCallback
    ) {
        // A new task is built for every call; nothing here stops the same purchase from being
        // registered twice.
        val task: Runnable = RegistrationTask(mSpRalsaviaApi, data, callback)
        // Registration runs on the executor, so the callback may run on a background thread.
        mThreadExecutor.execute(task)
    }

    /**
     * Public entry point used by [InAppBilling.processPurchase].
     */
    fun register(
        registrationData: TransactionRegistrationRequestData,
        registrationCallback: RegistrationCallback
    ) {
        // All callers go through this method so every registration is run on the executor.
        runRegistration(registrationData, registrationCallback)
    }

}
