/*
 * Gives template 5 its row colours by index. Every row takes the base background except the first,
 * which is set apart.
 */
package app.issue.action

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

/**
 * Colour scheme of template 5: rows lie on the third primary background, and the first row (the
 * selected issue of the carousel) on the second.
 */
class TemplateFiveBinder : BaseColors() {

    override fun getBackgroundColor(): Int = R.color.primary_background_color_3

    /**
     * The values are colour resource ids, not colours. For example, index 0 gives
     * primary_background_color_2, and index 3 falls through to getBackgroundColor, which is
     * primary_background_color_3.
     */
    override fun backgroundColorAt(index: Int): Int {
        return when (index) {
            0 -> R.color.primary_background_color_2
            else -> getBackgroundColor()
        }
    }
}
