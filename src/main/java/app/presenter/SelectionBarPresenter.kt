/*
 * Drives a home-screen selection bar that lists either publications (newsstand tab) or enabled
 * channels (home feed tab), and keeps a separate selected index for each tab. onResultLoaded
 * replaces the publication list, records the selected issue's position and calls refreshAll, which
 * rebuilds the bar items, marks the selected one and sets visibility. A one-shot global layout
 * listener then updates the nav buttons and completes the pending layout callback. Item clicks
 * store the new index, reset and update the bar, then either broadcast the publication locally or
 * ask the pager adapter to select the feed. getSelectedPositions and restoreState exchange both
 * indices as a two-element array, publication first.
 */
package app.presenter

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.AppConfiguration
import app.config2.ChannelConfiguration
import app.issues2.PagerItemAdapter
import app.log.Logger
import app.model.CategoriesList
import app.nav.ItemStyleProvider
import app.nav.ResultView
import app.nativehome.HomeTab
import navigation.PublicationModelList
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity

class SelectionBarPresenter(
    private val selectionBar: NativeHomeSelectionBar?,
    config: AppConfiguration?,
    private val activity: PPNativeHomeActivity?,
    private val accessChecker: ItemStyleProvider?,
    private val channelListener: PagerItemAdapter?,
    private var pageType: HomeTab
) : ResultView {

    private val publications = PublicationModelList()
    /**
     * Filtered to enabled headers once, at construction, so later config changes are not reflected
     * here.
     */
    private val channels: ArrayList<ChannelConfiguration> = ArrayList(
        config?.headers?.filter { it.isEnabled } ?: emptyList()
    )
    private var selectedPublicationIndex = 0
    private var selectedChannelIndex = 0
    /**
     * Completed and cleared after the next layout pass following a refresh, or on showError, so
     * each callback fires at most once.
     */
    private var layoutCallback: CompletionListener? = null

    /**
     * Takes every collaborator from the activity; the !! throws when the activity or its pager
     * adapter is null.
     */
    constructor(activity: PPNativeHomeActivity?) : this(
        selectionBar = activity?.selectionBar,
        config = activity?.newsstandState,
        activity = activity,
        accessChecker = activity?.navigationHelper,
        channelListener = activity?.homePagerAdapter,
        pageType = activity?.homePagerAdapter!!.getPageForIndex(0)
    )

    private fun resetSelectionBar(): Unit {
        selectionBar?.deselectAll()
    }

    private fun updateSelectedIndex(): Unit {
        Logger.debug("")
        val selectedIndex = getSelectedIndex()
        selectionBar?.updateNavButtons(selectedIndex)
    }

    private fun applySelectedItem(): Unit {
        val newsstandIndex = getSelectedIndex()
        selectionBar?.setSelectedItem(newsstandIndex)
    }

    private fun updateBarVisibility(): Unit {
        Logger.debug("")
        val visibility = when (pageType) {
            HomeTab.NEWSSTAND -> getNewsstandVisibility()
            HomeTab.HOME_FEED -> getHomeFeedVisibility()
        }
        val runnable = Runnable { refreshSelectedIndex() }

        // Registered before the visibility change so that the layout pass it causes triggers the
        // listener, which removes itself on its first call.
        selectionBar?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The smart cast holds because the listener is only added when selectionBar is
                // non-null.
                selectionBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity?.runOnUiThread(runnable)
                layoutCallback?.onComplete()
                layoutCallback = null
            }
        })
        selectionBar?.visibility = visibility
    }

    private fun refreshSelectedIndex(): Unit {
        updateSelectedIndex()
    }

    /**
     * Returns the first matching position, or 0 when the id is absent or the list is empty, so an
     * unknown id selects the first channel.
     */
    private fun findChannelIndex(channelId: Int): Int {
        val size = channels.size
        for (i in 0 until size) {
            if (channels[i].channelId == channelId) {
                return i
            }
        }
        return 0
    }

    private fun createChannelItem(channel: ChannelConfiguration, index: Int): NativeHomeSelectionBar.SelectionItem {
        return NativeHomeSelectionBar.SelectionItem(channel.title) { view -> onChannelClicked(index, channel, view) }
    }

    private fun onChannelClicked(index: Int, channel: ChannelConfiguration, view: android.view.View): Unit {
        selectedChannelIndex = index
        resetSelectionBar()
        updateSelectedIndex()
        channelListener?.selectFeed(channel.channelId)
    }

    /**
     * channels already holds only enabled entries, so this counts all of them; one channel gives
     * GONE, two or more give VISIBLE.
     */
    private fun getHomeFeedVisibility() = if (channels.count { it.isEnabled } >= 2) View.VISIBLE else View.GONE

    /**
     * rebuildItems casts elements by the same pageType check, so the returned list must match the
     * tab.
     */
    private fun getCurrentItems(): List<*> {
        return when (pageType) {
            HomeTab.NEWSSTAND -> publications
            HomeTab.HOME_FEED -> channels
        }
    }

    private fun createPublicationItem(publication: PublicationModel, index: Int): NativeHomeSelectionBar.SelectionItem? {
        val layoutName = publication.name
        // Publications without a name get no bar item, but the index passed on is still the list
        // position.
        if (layoutName != null) {
            return NativeHomeSelectionBar.SelectionItem(layoutName) { view -> onPublicationClicked(index, publication, view) }
        }
        return null
    }

    private fun onPublicationClicked(index: Int, publication: PublicationModel, view: android.view.View): Unit {
        selectedPublicationIndex = index
        resetSelectionBar()
        updateSelectedIndex()
        broadcastPublicationSelected(publication)
    }

    /**
     * Visible only with more than one publication and an accessChecker whose hasSubtitle is true
     * for the activity's layout mode.
     */
    private fun getNewsstandVisibility(): Int {
        if (publications.size > 1) {
            val checker = accessChecker
            if (checker != null) {
                if (checker.hasSubtitle(activity?.layoutMode!!)) {
                    return View.VISIBLE
                }
                return View.GONE
            }
            return View.GONE
        }
        return View.GONE
    }

    private fun getSelectedIndex(): Int {
        return when (pageType) {
            HomeTab.NEWSSTAND -> selectedPublicationIndex
            HomeTab.HOME_FEED -> selectedChannelIndex
        }
    }

    private fun broadcastPublicationSelected(publication: PublicationModel): Unit {
        // Receivers registered for this action read the publication from the "publicationModel"
        // extra.
        val intent = Intent("PublicationSelectionFragment.publicationSelectedAction")
        intent.putExtra("publicationModel", publication)
        // Nothing is sent when there is no activity.
        activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * Unlike applySelectedItem, this goes through the bar's click path for the stored index.
     */
    private fun applySelectedIndexToBar(): Unit {
        val selectedIndex = getSelectedIndex()
        selectionBar?.clickItem(selectedIndex)
    }

    /**
     * Clears the bar, then adds one item per element of the current tab's list in order.
     */
    private fun rebuildItems(): Unit {
        selectionBar?.removeAllItems()
        val items = getCurrentItems()
        if (items.isNotEmpty()) {
            var index: Int
            val size = items.size
            index = 0
            while (index < size) {
                val item = items.get(index)
                val selectionItem = when (pageType) {
                    HomeTab.NEWSSTAND -> createPublicationItem(item as PublicationModel, index)
                    HomeTab.HOME_FEED -> createChannelItem(item as ChannelConfiguration, index)
                }
                if (selectionItem != null) {
                    selectionBar?.addItem(selectionItem)
                }
                index += 1
            }
        }
    }

    /**
     * Items must exist before the selection is applied, and visibility comes last so the layout
     * listener runs against the rebuilt bar.
     */
    private fun refreshAll(): Unit {
        Logger.debug("")
        rebuildItems()
        applySelectedItem()
        updateBarVisibility()
    }

    fun setLayoutCallback(callback: CompletionListener?) {
        this.layoutCallback = callback
    }

    /**
     * Only stores the index; the bar shows it on the next refreshAll or restoreState.
     */
    fun setChannelPosition(channelId: Int): Unit {
        Logger.debug("")
        selectedChannelIndex = findChannelIndex(channelId)
    }

    /**
     * Releases the pending callback on error, just as a completed layout would.
     */
    override fun showError(throwable: String?) {
        layoutCallback?.onComplete()
        layoutCallback = null
    }

    override fun onResultLoaded(issueList: PublicationModelList?, issueId: String?, categoriesList: CategoriesList?) {
        if (issueList != null) {
            publications.clear()
            publications.addAll(issueList)
            // indexOf yields -1 when issueId is null or absent; with ids [a, b, c] and issueId "b"
            // the index is 1.
            selectedPublicationIndex = issueList.getPublicationIds().indexOf(issueId)
        }
        refreshAll()
    }

    /**
     * Publication index first, channel index second; restoreState reads the same order.
     */
    fun getSelectedPositions(): IntArray {
        return intArrayOf(selectedPublicationIndex, selectedChannelIndex)
    }

    fun getPageType(): HomeTab {
        return pageType
    }

    fun clearLayoutCallback() {
        layoutCallback = null
    }

    /**
     * Skips the rebuild when the tab is unchanged.
     */
    fun setPageType(pageType: HomeTab) {
        Logger.debug("")
        if (this.pageType != pageType) {
            this.pageType = pageType
            refreshAll()
        }
    }

    /**
     * Needs at least two elements; it reapplies the selection to the existing items without
     * rebuilding them or changing visibility.
     */
    fun restoreState(pageType: HomeTab, selectedPositions: IntArray) {
        Logger.debug("")
        this.pageType = pageType
        selectedPublicationIndex = selectedPositions[0]
        selectedChannelIndex = selectedPositions[1]
        applySelectedItem()
        applySelectedIndexToBar()
        updateSelectedIndex()
    }
}
