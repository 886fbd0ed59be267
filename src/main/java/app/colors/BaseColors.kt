/*
 * Resolves each colour role to a resource id through a chain of open defaults: six base colours
 * (primary and secondary tint, accent tint, accent background, primary and secondary background)
 * name the resources, and every other role returns one of them. A subclass that overrides a base
 * colour therefore also recolours every role derived from it, unless it overrides those roles too.
 */
package app.colors

import com.ralsavia.android.weinmagazinde.R

/**
 * Colour resources (and header/footer/tab bar styles) a newsstand template or paywall binds its
 * views with. The defaults are the theme's first colour set; each template overrides what it
 * colours differently. Styles and heights default to 0, "as configured".
 */
abstract class BaseColors {

    open fun getPrimaryTintColor(): Int = R.color.primary_tint_color_1

    /**
     * The text, soft, alt and strong primary shades all resolve to getPrimaryTintColor. For
     * example, getTextColor goes through getPrimaryTextColor to getPrimaryTintColor, so overriding
     * only the tint changes text and icons as well.
     */
    open fun getPrimaryTextColor(): Int = getPrimaryTintColor()

    open fun getPrimaryTintColorSoft(): Int = getPrimaryTintColor()

    open fun getPrimaryTintColorAlt(): Int = getPrimaryTintColor()

    open fun getPrimaryTintColorStrong(): Int = getPrimaryTintColor()

    open fun getSecondaryTintColor(): Int = R.color.secondary_tint_color_1

    open fun getAccentTintColor(): Int = R.color.accent_tint_color_1

    open fun getAccentBackgroundColor(): Int = R.color.accent_background_color_1

    open fun getPrimaryBackgroundColor(): Int = R.color.primary_background_color_1

    open fun getSecondaryBackgroundColor(): Int = R.color.secondary_background_color_1

    open fun getBackgroundColor(): Int = getPrimaryBackgroundColor()

    /**
     * The index is ignored, so every position gets getBackgroundColor until a subclass varies it.
     * primaryTintColor(index) does the same with the primary tint.
     */
    open fun backgroundColorAt(index: Int): Int = getBackgroundColor()

    open fun getOverlayColor(): Int = getPrimaryBackgroundColor()

    open fun getStrokeColor(): Int = getSecondaryTintColor()

    open fun getTextColor(): Int = getPrimaryTextColor()

    open fun getSubtitleColor(): Int = getSecondaryTintColor()

    open fun getIconColor(): Int = getPrimaryTintColor()

    open fun getDividerColor(): Int = getSecondaryTintColor()

    open fun primaryTintColor(index: Int): Int = getPrimaryTintColor()

    open fun secondaryTintColor1(): Int = getSecondaryTintColor()

    open fun secondaryTintColor2(): Int = getSecondaryTintColor()

    open fun secondaryTintColor3(): Int = getSecondaryTintColor()

    open fun accentTintColor1(): Int = getAccentTintColor()

    open fun accentTintColor2(): Int = getAccentTintColor()

    open fun accentBackgroundColor1(): Int = getAccentBackgroundColor()

    open fun headerStyle(): Int = 0

    open fun headerHeight(): Int = 0

    open fun tabBarHeight(): Int = 0

    open fun tabBarStyle(): Int = 0

    open fun footerStyle(): Int = 0
}
