/*
 * Opens the home screen through the injected navigator, which is prepared with the activity first.
 * Injection runs in the constructor.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.navigation.IssueListener
import javax.inject.Inject

class ShowHomeCommand(activity: FragmentActivity) : BaseCommand(activity, null) {

    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectShowHomeCommand(this)
    }

    override fun execute2() {
        navigator.prepare(activity)
        navigator.openHome(activity)
    }
}
