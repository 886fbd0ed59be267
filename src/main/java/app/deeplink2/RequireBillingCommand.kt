/*
 * Deep-link command that hands a call to AuthSession.requireBillingProcess to the injected
 * ThreadExecutor.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.remote.AuthSession
import app.executor.ThreadExecutor
import javax.inject.Inject

class RequireBillingCommand(activity: FragmentActivity?, action: String)
    : BaseCommand(activity, action) {

    @Inject
    lateinit var billingHelper: AppConfiguration

    @Inject
    lateinit var api: AuthSession

    @Inject
    lateinit var threadExecutor: ThreadExecutor

    init {
        Injector.injectRequireBillingCommand(this)
    }

    override fun execute2() {
        // The lambda goes to the executor and execute2 reads no result from it, so any outcome of
        // requireBillingProcess stays with AuthSession.
        threadExecutor.execute {
            api.requireBillingProcess()
        }
    }
}
