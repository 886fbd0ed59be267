/*
 * Turns a tab index into a HomeTab and creates that tab's fragment, using the Bundle stored for
 * that tab as its arguments.
 */
package app.nativehome

import android.os.Bundle

class TabFragmentFactory(private val fragmentsArguments: HashMap<HomeTab, Bundle?>) {

    private fun createFragment(tab: HomeTab) = tab.createFragment().apply {
        val bundle = fragmentsArguments[tab]
        // A tab with no entry in the map gets null arguments.
        arguments = bundle
    }

    fun tabForIndex(index: Int) = when(index) {
        // Any index other than 0, including negative ones, maps to HOME_FEED.
        0 -> HomeTab.NEWSSTAND
        else -> HomeTab.HOME_FEED
    }

    fun createFragmentAt(index: Int) = createFragment(tabForIndex(index))
}
