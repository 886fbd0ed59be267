/*
 * Maps theme color resource ids to the string resource ids of their keys, and getKeyForColor looks
 * a color up in that map. Colors with no entry yield 0.
 */
package app.theme3

import com.ralsavia.android.weinmagazinde.R

class ThemeColorKeys {

    /**
     * mapOf keeps the last pair for a repeated key; the repeated accent pairs carry identical
     * values, so the map holds 12 entries.
     */
    private val colorKeys: Map<Int, Int> = mapOf(
        R.color.primary_background_color_1 to R.string.key_primary_background_color_1,
        R.color.primary_background_color_2 to R.string.key_primary_background_color_2,
        R.color.primary_background_color_3 to R.string.key_primary_background_color_3,

        R.color.accent_background_color_1 to R.string.key_accent_background_color_1,

        R.color.primary_tint_color_1 to R.string.key_primary_tint_color_1,
        R.color.primary_tint_color_2 to R.string.key_primary_tint_color_2,
        R.color.primary_tint_color_3 to R.string.key_primary_tint_color_3,

        R.color.accent_background_color_1 to R.string.key_accent_background_color_1,

        R.color.accent_tint_color_1 to R.string.key_accent_tint_color_1,

        R.color.secondary_background_color_1 to R.string.key_secondary_background_color_1,
        R.color.secondary_background_color_2 to R.string.key_secondary_background_color_2,

        R.color.secondary_tint_color_1 to R.string.key_secondary_tint_color_1,
        R.color.secondary_tint_color_2 to R.string.key_secondary_tint_color_2,

        R.color.accent_tint_color_1 to R.string.key_accent_tint_color_1)

    /**
     * 0 is not a valid resource id, so callers can use it to detect an unmapped color.
     */
    fun getKeyForColor(colorRes: Int) =  colorKeys[colorRes] ?: 0
}
