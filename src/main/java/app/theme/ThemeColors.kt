/*
 * Supplies BaseColors with Android color resource ids. The primary tint and primary text getters
 * both return R.color.primary_tint_color_1. The secondary background, accent tint and accent
 * background getters return their own resources. The text, subtitle, icon and divider getters
 * return 0, because nothing in this class assigns those fields.
 */
package app.theme

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

/**
 * Colors provider for the app theme.
 */
class ThemeColors : BaseColors() {
    override fun getPrimaryTintColor(): Int = primaryTintColor
    override fun getPrimaryTextColor(): Int = primaryColor

    override fun getAccentTintColor(): Int = accentTintColor
    override fun getAccentBackgroundColor(): Int = accentBackgroundColor

    override fun getSecondaryBackgroundColor(): Int = secondaryBackgroundColor

    override fun getTextColor(): Int = textColor

    override fun getSubtitleColor(): Int = subtitleColor

    override fun getIconColor(): Int = iconColor

    override fun getDividerColor(): Int = dividerColor

    private val primaryTintColor = R.color.primary_tint_color_1
    private val primaryColor = R.color.primary_tint_color_1

    private val secondaryBackgroundColor = R.color.secondary_background_color_1

    private val accentTintColor = R.color.accent_tint_color_1
    private val accentBackgroundColor = R.color.accent_background_color_1

    private var textColor = 0

    private var subtitleColor = 0

    private var iconColor = 0

    private var dividerColor = 0
}
