package bookmarks

/**
 * Supplies the color resource ids that BookmarksLayout uses for the panel background and the
 * text/icon tint.
 */
interface BookmarksStyle {

    fun getBackgroundColorRes(): Int

    fun getTintColorRes(): Int
}
