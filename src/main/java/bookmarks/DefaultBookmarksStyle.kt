/*
 * Default bookmarks style. It is open so subclasses can override the primary background and tint
 * color resources it returns.
 */
package bookmarks

import com.ralsavia.android.weinmagazinde.R

open class DefaultBookmarksStyle : BookmarksStyle {
    override fun getBackgroundColorRes(): Int {
        return R.color.primary_background_color_1
    }

    override fun getTintColorRes(): Int {
        return R.color.primary_tint_color_1
    }
}
