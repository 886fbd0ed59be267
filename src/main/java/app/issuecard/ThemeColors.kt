/*
 * Supplies fixed theme values to BaseColors. The header, tab bar and footer styles and sizes are
 * private fields that nothing in the class sets, so they stay 0. primaryTintColor returns 0 for
 * any index.
 */
package app.issuecard

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

class ThemeColors : BaseColors() {

    private var headerStyle: Int = 0

    override fun headerStyle(): Int {
        return headerStyle
    }

    private var headerHeight: Int = 0

    override fun headerHeight(): Int {
        return headerHeight
    }

    private var tabBarHeight: Int = 0

    override fun tabBarHeight(): Int {
        return tabBarHeight
    }

    private var footerStyle: Int = 0

    override fun footerStyle(): Int {
        return footerStyle
    }

    override fun primaryTintColor(index: Int): Int {
        return 0
    }

    private var tabBarStyle: Int = 0

    override fun tabBarStyle(): Int {
        return tabBarStyle
    }

    override fun secondaryTintColor1(): Int {
        return R.color.secondary_tint_color_1
    }

    /**
     * All three secondary tints resolve to the same resource, secondary_tint_color_1.
     */
    override fun secondaryTintColor2(): Int {
        return R.color.secondary_tint_color_1
    }

    override fun secondaryTintColor3(): Int {
        return R.color.secondary_tint_color_1
    }

    override fun accentTintColor1(): Int {
        return R.color.accent_tint_color_1
    }

    override fun accentBackgroundColor1(): Int {
        return R.color.accent_background_color_1
    }

    /**
     * Returns the same resource as accentTintColor1.
     */
    override fun accentTintColor2(): Int {
        return R.color.accent_tint_color_1
    }
}
