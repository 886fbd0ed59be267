/*
 * Opens the header feed for channelId through the channel presenter. It throws when presenter is
 * null.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity

class OpenActionCommand(
        activity: FragmentActivity,
        action: String) : ChannelCommand(activity, action) {

    override fun execute2() {
        val iPresenter = presenter!!
        iPresenter.prepare(activity)
        iPresenter.showHeaderFeed(activity, channelId)
    }
}
