package app.paywall.theme

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

/**
 * Only the accent and primary colors map to resources; the remaining values are 0, which Android
 * treats as no resource.
 */
class PaywallColorTheme : BaseColors() {

    override val accentBackgroundColor = R.color.accent_background_color_1

    override val primaryBackgroundColor = R.color.primary_background_color_1

    override val accentTintColor = R.color.accent_tint_color_1

    override val primaryTintColor = R.color.primary_tint_color_1

    override val secondaryTintColor = 0

    override val secondaryBackgroundColor = 0

    override val strokeColor = 0

    override val textColor: Int = 0
}
