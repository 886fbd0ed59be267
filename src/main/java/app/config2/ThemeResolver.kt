package app.config2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import app.jsbridge.AppStrings
import app.jsbridge.SearchColorIds
import app.text.StringUtils

class ThemeResolver {

    /**
     * Maps a colour resource to its fallback; entries mapped to themselves keep the original id.
     */
    private val idMap = mapOf(
        AppStrings.primaryColor to AppStrings.primaryColor,
        AppStrings.highlightColor to AppStrings.highlightColor,
        AppStrings.secondaryColor to AppStrings.secondaryColor,
        AppStrings.surfaceColor to AppStrings.surfaceFallbackColor,
        AppStrings.auxiliaryColor to AppStrings.auxiliaryColor,
        AppStrings.cardColor to AppStrings.cardFallbackColor,
        AppStrings.accentColor to AppStrings.accentColor,
        AppStrings.dividerColor to AppStrings.dividerColor,
        AppStrings.disabledColor to AppStrings.disabledColor,
        AppStrings.outlineColor to AppStrings.outlineColor,
        AppStrings.textPrimaryColor to AppStrings.textPrimaryFallbackColor,
        AppStrings.tertiaryColor to AppStrings.tertiaryColor
    )

    /**
     * Maps colour resources, including variants, to the theme attribute that supplies them.
     */
    private val secondaryIdMap = mapOf(
        AppStrings.primaryColor to AppStrings.primaryAttribute,
        AppStrings.primaryVariantColor to AppStrings.primaryAttribute,

        AppStrings.highlightColor to AppStrings.highlightAttribute,
        AppStrings.highlightVariantColor to AppStrings.highlightAttribute,

        AppStrings.tertiaryColor to AppStrings.tertiaryAttribute,
        AppStrings.tertiaryVariantColor to AppStrings.tertiaryAttribute,

        AppStrings.secondaryColor to AppStrings.secondaryAttribute,
        AppStrings.secondaryVariantColor to AppStrings.secondaryAttribute,

        AppStrings.disabledColor to AppStrings.disabledAttribute,
        AppStrings.outlineColor to AppStrings.outlineAttribute,
        AppStrings.accentColor to AppStrings.accentAttribute,

        AppStrings.outlineVariantColor to AppStrings.outlineAttribute,
        AppStrings.textPrimaryFallbackColor to AppStrings.textPrimaryAttribute,
        AppStrings.textPrimaryColor to AppStrings.textPrimaryAttribute,

        AppStrings.auxiliaryColor to AppStrings.auxiliaryAttribute
    )

    /**
     * Maps concrete palette colour values back to their palette name resources.
     */
    private val colorMap = mapOf(
        SearchColorIds.paletteColor1 to AppStrings.paletteColor1Name,
        SearchColorIds.paletteColor2 to AppStrings.paletteColor2Name,
        SearchColorIds.paletteColor3 to AppStrings.paletteColor3Name,
        SearchColorIds.paletteColor4 to AppStrings.paletteColor4Name,
        SearchColorIds.paletteColor5 to AppStrings.paletteColor5Name,

        SearchColorIds.paletteColor6 to AppStrings.paletteColor6Name,
        SearchColorIds.paletteColor7 to AppStrings.paletteColor7Name,
        SearchColorIds.paletteColor8 to AppStrings.paletteColor8Name,
        SearchColorIds.paletteColor9 to AppStrings.paletteColor9Name,
        SearchColorIds.paletteColor10 to AppStrings.paletteColor10Name,


        SearchColorIds.paletteColor11 to AppStrings.paletteColor11Name,
        SearchColorIds.paletteColor12 to AppStrings.paletteColor12Name
    )

    // An empty string resource means the theme leaves it unset, so the mapped resource is used instead
    private fun resolveThemedResource(context: Context?, id: Int): Int {
        // A null context or resources skips the check and returns the requested id unchanged.
        if (context != null && context.resources != null && StringUtils.isEmpty(context.resources.getString(id))) {
            // Ids missing from idMap fall back to themselves.
            return idMap[id] ?: id
        }
        return id
    }

    fun getSecondaryColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.secondaryColor)
    }

    fun getPrimaryColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.primaryColor)
    }

    fun getSurfaceColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.surfaceColor)
    }

    fun getOutlineColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.outlineColor)
    }

    fun getDisabledColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.disabledColor)
    }

    fun getTextPrimaryColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.textPrimaryColor)
    }

    fun getMappedAttribute(attrId: Int): Int {
        // Zero means no mapped attribute.
        return secondaryIdMap[attrId] ?: 0
    }

    fun getAccentColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.accentColor)
    }

    fun getDividerColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.dividerColor)
    }

    fun getHighlightColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.highlightColor)
    }

    fun getCardColor(context: Context?): Int {
        return resolveThemedResource(context, AppStrings.cardColor)
    }

    fun getViewBackgroundColor(view: View): Int {
        // Only solid colour backgrounds can be matched; other drawables return -1.
        val colorDrawable = view.background as? ColorDrawable
        return colorDrawable?.let { colorMap[it.color] } ?: -1
    }

    fun getTextViewColor(textView: TextView): Int {
        val color = textView.currentTextColor
        // -1 marks a text colour that is not one of the palette colours.
        return colorMap[color] ?: -1
    }
}
