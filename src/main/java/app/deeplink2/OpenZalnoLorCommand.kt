/*
 * Executes by calling openZalnoLor on the injected IssueListener with the activity; unlike the
 * neighbouring commands, it does not call prepareNavigation first.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.navigation.IssueListener
import javax.inject.Inject

class OpenZalnoLorCommand(activity: FragmentActivity) : BaseCommand(activity, null) {

    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectOpenZalnoLorCommand(this)
    }

    override fun execute2() {
        navigator.openZalnoLor(activity)
    }
}
