/*
 * Has the channel presenter, if there is one, prepare the activity and then show its offline
 * dialog.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity

class DismissCommand(activity: FragmentActivity) : ChannelCommand(activity, null) {
    override fun execute2() {
        presenter?.let { presenter ->
            presenter.prepare(activity)
            presenter.showOfflineDialog(activity)
        }
    }
}
