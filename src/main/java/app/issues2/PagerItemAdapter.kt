/*
 * Supplies the home screen's tab pages to a ViewPager through FragmentStatePagerAdapter, with one
 * page per entry in fragmentsArguments, each built by TabFragmentFactory. instantiateItem records
 * each live page in a SparseArray keyed by position, and destroyItem drops it. The lookup helpers
 * and forwarding methods therefore reach only pages that currently exist. Titles come from the tab
 * for a position, and the tab strip's visibility is set once, at construction, from the page
 * count.
 */
package app.issues2

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.config2.ThemeResolver
import app.nativehome.ChildContainerFragment
import app.nativehome.HomeFeedFragment
import app.nativehome.HomeTab
import app.nativehome.NewsstandFragment
import app.nativehome.TabFragmentFactory
import app.nav.ItemStyleProvider
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import java.util.ArrayList
import java.util.HashMap

class PagerItemAdapter(
    nativeHomeActivity: PPNativeHomeActivity,
    private val fragmentsArguments: HashMap<HomeTab, Bundle?>
) : FragmentStatePagerAdapter(nativeHomeActivity.supportFragmentManager) {

    private val activity = nativeHomeActivity
    /**
     * Pages currently instantiated, keyed by pager position; filled in instantiateItem and emptied
     * by destroyItem and release.
     */
    private val fragments: SparseArray<ChildContainerFragment> = SparseArray()

    private val fragmentFactory = TabFragmentFactory(fragmentsArguments)

    init {
        updateTabVisibility()
    }

    /**
     * Returns the first tracked HomeFeedFragment in ascending key order, or null when none is
     * live.
     */
    private fun findPublicationsFragment(): HomeFeedFragment? {
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            if (fragment is HomeFeedFragment) {
                return fragment
            }
        }
        return null
    }

    private fun findSettingsFragment(): NewsstandFragment? {
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            if (fragment is NewsstandFragment) {
                return fragment
            }
        }
        return null
    }

    private fun getPageTitleResId(position: Int): Int {
        val tab = fragmentFactory.tabForIndex(position)
        // The returned value is used as a string resource id, with -1 meaning no title.
        return tab.countItems(activity)
    }

    private fun updateTabVisibility() {
        // Runs only from init, so refresh does not re-evaluate the strip; a single tab hides it.
        val visibility = if (count > 1) View.VISIBLE else View.GONE
        activity.slidingTabLayout.visibility = visibility
    }

    override fun destroyItem(container: android.view.ViewGroup, position: Int, obj: Any) {
        // Untracks the page so later lookups skip a fragment the pager has discarded.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return fragmentsArguments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val titleResId = getPageTitleResId(position)
        // A null resources also yields a null title.
        return if (titleResId != -1) {
            activity.resources?.getString(titleResId)
        } else {
            null
        }
    }

    /**
     * Returns the position of the live HomeFeedFragment, or -1 if none is tracked; with the feed
     * at position 2 it returns 2.
     */
    fun getCurrentIndex(): Int {
        for (i in 0 until fragments.size()) {
            if (fragments.valueAt(i) is HomeFeedFragment) {
                return fragments.keyAt(i)
            }
        }
        return -1
    }

    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // The cast requires every page to be a ChildContainerFragment; any other type throws
        // ClassCastException.
        fragments.put(position, fragment as ChildContainerFragment)
        return fragment
    }

    override fun getItem(position: Int): ChildContainerFragment {
        return fragmentFactory.createFragmentAt(position)
    }

    fun getTitleKey(position: Int): Int {
        val titleResId = getPageTitleResId(position)
        // A tab without a title passes -1 on to getMappedAttribute.
        return ThemeResolver().getMappedAttribute(titleResId)
    }

    fun getPageForIndex(position: Int): HomeTab {
        return fragmentFactory.tabForIndex(position)
    }

    /**
     * Collects the tracked pages that implement PageScrollListener, in position order.
     */
    fun getItems(): ArrayList<ItemStyleProvider.PageScrollListener> {
        val archivedFragments = ArrayList<ItemStyleProvider.PageScrollListener>()
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            if (fragment is ItemStyleProvider.PageScrollListener) {
                archivedFragments.add(fragment)
            }
        }
        return archivedFragments
    }

    fun release() {
        fragments.clear()
    }

    /**
     * Does nothing when no NewsstandFragment is tracked. The same holds for openArchive and
     * pauseSettings.
     */
    fun dismissPublications() {
        findSettingsFragment()?.getPublication()
    }

    fun openArchive() {
        findSettingsFragment()?.getFinishDownload()
    }

    fun selectFeed(position: Int) {
        findPublicationsFragment()?.setChannelId(position)
    }

    fun pauseSettings() {
        findSettingsFragment()?.collapseTabbedContent()
    }

    /** Rebuilds the pages, for a reload of the home. */
    fun refresh() {
        notifyDataSetChanged()
    }
}
