/*
 * Runs the injected IssueListener's prepareNavigation and then openMagazine on the command's
 * activity; Injector fills the navigator in init, before execute2 can read it.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.navigation.IssueListener
import javax.inject.Inject

class OpenMagazineCommand(activity: FragmentActivity) : BaseCommand(activity, null) {
    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectOpenMagazineCommand(this)
    }

    override fun execute2() {
        navigator.prepareNavigation(activity)
        navigator.openMagazine(activity)
    }
}
