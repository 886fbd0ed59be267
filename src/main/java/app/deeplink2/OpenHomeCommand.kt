/*
 * Deep-link command that, when executed, calls prepareNavigation and then openHomeWeb on the
 * injected IssueListener, both with the command's activity.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.navigation.IssueListener
import javax.inject.Inject

class OpenHomeCommand(activity: FragmentActivity) : BaseCommand(activity, null) {
    
    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectOpenHomeCommand(this)
    }

    override fun execute2() {
        navigator.prepareNavigation(activity)
        navigator.openHomeWeb(activity)
    }
}
