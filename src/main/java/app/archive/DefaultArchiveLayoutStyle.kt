/*
 * Supplies the colour resource ids that ArchivePanel turns into colours and theme keys for the
 * panel background and its selection-bar texts.
 */
package app.archive

import bookmarks.BookmarksStyle
import com.ralsavia.android.weinmagazinde.R

/**
 * Colours of the archive panel: the theme's first background and tint. Open so a template can
 * override either colour.
 */
open class DefaultArchiveLayoutStyle : BookmarksStyle {
    override fun getBackgroundColorRes(): Int {
        return R.color.primary_background_color_1
    }

    override fun getTintColorRes(): Int {
        return R.color.primary_tint_color_1
    }
}
