/*
 * Maps theme string resource IDs to the IDs a caller should actually use. Each colour getter
 * passes a fixed key to resolveThemedResource. That method swaps in a fallback from idMap when the
 * key's string is empty in the current resources. A second table turns colour keys into attribute
 * keys. A palette table turns an on-screen colour back into a palette name resource by comparing
 * resolved colours. The maps are fixed at construction and are only read afterwards.
 */
package app.config2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import com.ralsavia.android.weinmagazinde.R

import app.text.StringUtils

class ThemeResolver {

    /**
     * Maps each key to its fallback key. Most entries map to themselves, so only surface, card and
     * primary text can resolve to a different resource.
     */
    private val idMap = mapOf(
        R.string.primaryColor to R.string.primaryColor,
        R.string.highlightColor to R.string.highlightColor,
        R.string.secondaryColor to R.string.secondaryColor,
        R.string.surfaceColor to R.string.surfaceFallbackColor,
        R.string.auxiliaryColor to R.string.auxiliaryColor,
        R.string.cardColor to R.string.cardFallbackColor,
        R.string.accentColor to R.string.accentColor,
        R.string.dividerColor to R.string.dividerColor,
        R.string.disabledColor to R.string.disabledColor,
        R.string.outlineColor to R.string.outlineColor,
        R.string.textPrimaryColor to R.string.textPrimaryFallbackColor,
        R.string.tertiaryColor to R.string.tertiaryColor
    )

    /**
     * Maps colour keys to attribute keys. Each base colour and its variant share one attribute,
     * e.g. primaryVariantColor and primaryColor both give primaryAttribute.
     */
    private val secondaryIdMap = mapOf(
        R.string.primaryColor to R.string.primaryAttribute,
        R.string.primaryVariantColor to R.string.primaryAttribute,

        R.string.highlightColor to R.string.highlightAttribute,
        R.string.highlightVariantColor to R.string.highlightAttribute,

        R.string.tertiaryColor to R.string.tertiaryAttribute,
        R.string.tertiaryVariantColor to R.string.tertiaryAttribute,

        R.string.secondaryColor to R.string.secondaryAttribute,
        R.string.secondaryVariantColor to R.string.secondaryAttribute,

        R.string.disabledColor to R.string.disabledAttribute,
        R.string.outlineColor to R.string.outlineAttribute,
        R.string.accentColor to R.string.accentAttribute,

        R.string.outlineVariantColor to R.string.outlineAttribute,
        R.string.textPrimaryFallbackColor to R.string.textPrimaryAttribute,
        R.string.textPrimaryColor to R.string.textPrimaryAttribute,

        R.string.auxiliaryColor to R.string.auxiliaryAttribute
    )

    /**
     * Maps each palette colour resource to its name resource. The two colour-matching methods
     * search it in insertion order.
     */
    private val colorMap = mapOf(
        R.color.paletteColor1 to R.string.paletteColor1Name,
        R.color.paletteColor2 to R.string.paletteColor2Name,
        R.color.paletteColor3 to R.string.paletteColor3Name,
        R.color.paletteColor4 to R.string.paletteColor4Name,
        R.color.paletteColor5 to R.string.paletteColor5Name,

        R.color.paletteColor6 to R.string.paletteColor6Name,
        R.color.paletteColor7 to R.string.paletteColor7Name,
        R.color.paletteColor8 to R.string.paletteColor8Name,
        R.color.paletteColor9 to R.string.paletteColor9Name,
        R.color.paletteColor10 to R.string.paletteColor10Name,


        R.color.paletteColor11 to R.string.paletteColor11Name,
        R.color.paletteColor12 to R.string.paletteColor12Name
    )

    // An empty string resource means the theme leaves it unset, so the mapped resource is used instead
    private fun resolveThemedResource(context: Context?, id: Int): Int {
        // For example, an empty surfaceColor string returns surfaceFallbackColor. An empty key
        // that has no idMap entry, any non-empty key, or a null context returns the key unchanged.
        if (context != null && context.resources != null && StringUtils.isEmpty(context.resources.getString(id))) {
            return idMap[id] ?: id
        }
        return id
    }

    fun getSecondaryColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.secondaryColor)
    }

    fun getPrimaryColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.primaryColor)
    }

    fun getSurfaceColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.surfaceColor)
    }

    fun getOutlineColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.outlineColor)
    }

    fun getDisabledColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.disabledColor)
    }

    fun getTextPrimaryColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.textPrimaryColor)
    }

    /** The bookmarks tab's title text. */
    fun getTitleResource(context: Context?): Int {
        return resolveThemedResource(context, R.string.tertiaryColor)
    }

    /** The contact form's title text. */
    fun getTitleRes(context: Context?): Int {
        // sp_contact_us has no idMap entry, so this always returns it unchanged.
        return resolveThemedResource(context, R.string.sp_contact_us)
    }

    /** The colour key of a title: its mapped attribute, else the primary tint. */
    fun getTitleStyle(titleRes: Int): Int {
        return secondaryIdMap[titleRes] ?: R.string.key_primary_tint_color_1
    }

    fun getMappedAttribute(attrId: Int): Int {
        // Unmapped IDs give 0, not the primary tint that getTitleStyle falls back to.
        return secondaryIdMap[attrId] ?: 0
    }

    fun getAccentColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.accentColor)
    }

    fun getDividerColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.dividerColor)
    }

    fun getHighlightColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.highlightColor)
    }

    fun getCardColor(context: Context?): Int {
        return resolveThemedResource(context, R.string.cardColor)
    }

    fun getViewBackgroundColor(view: View): Int {
        // Only plain ColorDrawable backgrounds are matched. Any other background, or none, gives
        // -1.
        val colorDrawable = view.background as? ColorDrawable
        return colorDrawable?.let { drawable ->
            colorMap.entries.firstOrNull { view.resources.getColor(it.key) == drawable.color }?.value
        } ?: -1
    }

    fun getTextViewColor(textView: TextView): Int {
        val color = textView.currentTextColor
        // The first palette entry whose resolved colour equals the text colour wins. If two
        // palette colours resolve to the same value, the earlier one's name is returned. No match
        // gives -1.
        return colorMap.entries.firstOrNull { textView.resources.getColor(it.key) == color }?.value ?: -1
    }
}
