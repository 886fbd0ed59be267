/*
 * Overrides DefaultBookmarksStyle's background and tint resource getters to return the secondary
 * background and tint colours.
 */
package app.theme2

import bookmarks.DefaultBookmarksStyle
import com.ralsavia.android.weinmagazinde.R

/**
 * Colors styling provider.
 */
class LightThemeColors : DefaultBookmarksStyle() {

    override fun getBackgroundColorRes(): Int =
        R.color.secondary_background_color_1

    override fun getTintColorRes(): Int =
        R.color.secondary_tint_color_1
}
