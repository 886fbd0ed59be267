/*
 * Maps each colour role to a colour resource through open properties, and routes the inherited
 * BaseColors getters to those properties. A subclass that overrides only a property therefore
 * changes what the getters return too. Several roles share a resource: the tertiary tint uses the
 * secondary tint, and the alternate accent tint and background reuse the plain accent ones.
 */
package binders

import com.ralsavia.android.weinmagazinde.R

/**
 * Row colours of the list templates by role (tints, accents, backgrounds); DarkThemeColors swaps
 * them for dark templates.
 */
open class ListBinder : ListBinderBase() {

    open val primaryTint: Int
        get() = R.color.primary_tint_color_1

    open val secondaryTint: Int
        get() = R.color.secondary_tint_color_1

    open val tertiaryTint: Int
        get() = R.color.secondary_tint_color_1

    open val accentTint: Int
        get() = R.color.accent_tint_color_1

    open val alternateAccentTint: Int
        get() = R.color.accent_tint_color_1

    open val accentBackground: Int
        get() = R.color.accent_background_color_1

    open val alternateAccentBackground: Int
        get() = R.color.accent_background_color_1

    open val secondaryBackground: Int
        get() = R.color.secondary_background_color_1

    /**
     * Ignores id and returns secondaryBackground, so backgrounds differ by id only where a
     * subclass overrides this.
     */
    open fun getSecondaryBackgroundForId(id: Int): Int = secondaryBackground

    override fun getPrimaryTintColor(): Int = primaryTint

    override fun getSecondaryTintColor(): Int = secondaryTint

    override fun getAccentTintColor(): Int = accentTint

    override fun getAccentBackgroundColor(): Int = accentBackground

    override fun getSecondaryBackgroundColor(): Int = secondaryBackground
}
