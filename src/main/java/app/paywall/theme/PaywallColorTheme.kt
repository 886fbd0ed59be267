/*
 * Returns the paywall's color resource ids for accent and primary backgrounds and tints. Secondary
 * tint, secondary background, stroke and text return 0 rather than a resource id.
 */
package app.paywall.theme

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

class PaywallColorTheme : BaseColors() {

    override fun getAccentBackgroundColor(): Int = R.color.accent_background_color_1

    override fun getPrimaryBackgroundColor(): Int = R.color.primary_background_color_1

    override fun getAccentTintColor(): Int = R.color.accent_tint_color_1

    override fun getPrimaryTintColor(): Int = R.color.primary_tint_color_1

    override fun getSecondaryTintColor(): Int = 0

    override fun getSecondaryBackgroundColor(): Int = 0

    override fun getStrokeColor(): Int = 0

    override fun getTextColor(): Int = 0
}
