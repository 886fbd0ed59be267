/*
 * Logs the deep link path, prepares the navigator and asks it to show a dialog for that path.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.log.Logger
import app.navigation.IssueListener
import javax.inject.Inject

class ShowDialogCommand(activity: FragmentActivity?, path: String?) : BaseCommand(activity, path) {

    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectShowDialogCommand(this)
    }

    override fun execute2() {
        Logger.debug("ShowDialogCommand: " + path)
        navigator.prepare(activity)
        // A null path is passed as an empty string.
        navigator.showDialog(activity, path ?: "")
    }
}
