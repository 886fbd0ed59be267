/*
 * Hands the link stored as the command's path to the injected IssueListener: execute2 logs it,
 * calls prepareNavigation, then openLink, replacing a null path with an empty string.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.log.Logger
import app.navigation.IssueListener
import javax.inject.Inject

class OpenUrlCommand(activity: FragmentActivity?, linkUrl: String?) : BaseCommand(activity, linkUrl) {

    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectOpenUrlCommand(this)
    }

    override fun execute2() {
        Logger.debug("OpenLinkCommand: $path")
        navigator.prepareNavigation(activity)
        navigator.openLink(activity, path ?: "")
    }
}
