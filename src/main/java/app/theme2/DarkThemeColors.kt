/*
 * Supplies colour resource ids for a dark theme by overriding ListBinder's tint and background
 * getters. Each getter returns either a private field or a resource directly.
 */
package app.theme2

import com.ralsavia.android.weinmagazinde.R
import binders.ListBinder

/**
 * Colors styling provider.
 */
class DarkThemeColors : ListBinder() {

    /**
     * Reads tintSecondary, which holds secondary_tint_color_1 just like tintPrimary and
     * tintTertiary, so all three tint getters return that resource.
     */
    override val primaryTint: Int
        get() = tintSecondary

    override val secondaryTint: Int
        get() = tintPrimary

    override val tertiaryTint: Int
        get() = tintTertiary

    override val alternateAccentTint: Int
        get() = accentTintAlt

    override val accentTint: Int
        get() = R.color.accent_tint_color_1

    /**
     * Both accent background getters resolve to accent_background_color_1, because
     * accentBackgroundAlt copies accentBackgroundDefault.
     */
    override val alternateAccentBackground: Int
        get() = accentBackgroundDefault

    override val accentBackground: Int
        get() = accentBackgroundAlt

    override val secondaryBackground: Int
        get() = R.color.secondary_background_color_1

    /**
     * Ignores id, so every id gets the same secondary background.
     */
    override fun getSecondaryBackgroundForId(id: Int): Int {
        return R.color.secondary_background_color_1
    }

    /**
     * These fields are declared after the getters that read them. That works once construction
     * finishes, since get() is evaluated per call, but a call made from the superclass constructor
     * would see 0.
     */
    private val tintPrimary = R.color.secondary_tint_color_1
    private val tintSecondary = R.color.secondary_tint_color_1
    private val tintTertiary = R.color.secondary_tint_color_1
    private val accentBackgroundDefault = R.color.accent_background_color_1
    private val accentBackgroundAlt = accentBackgroundDefault
    private val accentTintAlt = R.color.accent_tint_color_1
}
