/*
 * Lists the two home tabs. Each tab returns an int from a ThemeResolver call through countItems,
 * and builds a new fragment of its own type through createFragment.
 */
package app.nativehome

import android.content.Context
import app.config2.ThemeResolver

enum class HomeTab {
    NEWSSTAND {
        override fun countItems(context: Context) = ThemeResolver().getDisabledColor(context)

        override fun createFragment() = NewsstandFragment()
    },
    HOME_FEED {
        override fun countItems(context: Context) = ThemeResolver().getOutlineColor(context)

        override fun createFragment() = HomeFeedFragment()
    };

    abstract fun countItems(context: Context): Int

    abstract fun createFragment(): ChildContainerFragment
}
