/*
 * Hosts one FeedFragment child, tagged "FeedFragment.FragmentContainer", for a channel id. The id
 * is read from the arguments when the view is created and is saved and restored under the same
 * bundle key. It is used only when the child is first created; after that, setChannelId forwards
 * new ids to the existing child.
 */
package app.nativehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.log.Logger
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment

class HomeFeedFragment : ChildContainerFragment() {
    private var channelId = 0

    private fun ensureFeedFragment() {
        // A new FeedFragment is created only when no child with the tag is found, so repeated
        // resumes reuse the existing child.
        findChildFragment("FeedFragment.FragmentContainer") ?: replaceChildFragment(
                R.id.feed_fragment_container,
                FeedFragment.newInstance(channelId, "") as FeedFragment,
                "FeedFragment.FragmentContainer")
    }

    override fun initializeContent() {
        Logger.debug("NativeHomeFeedFragment.initialize()")
        ensureFeedFragment()
    }

    fun setChannelId(channelId: Int) {
        val feedFragment = findChildFragment("FeedFragment.FragmentContainer") as FeedFragment?
        if (feedFragment != null) {
            feedFragment.updateChannel(channelId, "")
        } else {
            this.channelId = channelId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.native_home_feeds, container, false).apply {
            arguments?.run { 
                channelId = getInt("NativeHomeFeedFragment.channelId", 0)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("NativeHomeFeedFragment.channelId", channelId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after onCreateView, so a saved id wins over the argument: an argument of 3 and
        // a saved 5 leave channelId at 5.
        savedInstanceState?.let {
            channelId = it.getInt("NativeHomeFeedFragment.channelId", 0)
        }
    }
}
