/*
 * Sends the deep link's query parameters to the session's performAction on the injected thread
 * executor. It does this only when the configuration has a non-empty feed URL.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.executor.ThreadExecutor
import app.remote.AuthSession
import app.text.StringUtils
import javax.inject.Inject

class ExecuteActionCommand(
        activity: FragmentActivity?,
        action: String) : BaseCommand(activity, action) {

    @Inject
    lateinit var api: AuthSession
    @Inject
    lateinit var threadExecutor: ThreadExecutor
    @Inject
    lateinit var configuration: AppConfiguration

    init {
        // Fills the three injected fields during construction, so they are set before execute2
        // reads them.
        Injector.injectExecuteActionCommand(this)
    }

    override fun execute2() {
        val parameters: MutableMap<String, String> = queryParams
        if (!StringUtils.isEmpty(configuration.feedUrl)) { // No feed URL ? don't execute command
            threadExecutor.execute { api.performAction(activity.applicationContext, parameters) }
        }
    }
}
