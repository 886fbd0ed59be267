/*
 * Supplies the color resource ids that BaseColors asks for in this template. Most getters return
 * fixed R.color ids. The background and overlay getters return fields that start at 0 and are not
 * reassigned in this class. The primary, alt, soft and strong tints all resolve to
 * primary_tint_color_1.
 */
package issue.action

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

/**
 * Color scheme definition for the template.
 */
class TemplateFourBinder : BaseColors() {
    /**
     * Both of these fields stay 0 here, so getBackgroundColor and getOverlayColor return 0.
     */
    private var PRIMARY_BACKGROUND_COLOR = 0
    private var OVERLAY_COLOR = 0

    private val PRIMARY_TINT_COLOR = R.color.primary_tint_color_1
    private val PRIMARY_TINT_COLOR_ALT = R.color.primary_tint_color_1
    private val ACCENT_TINT_COLOR = R.color.accent_tint_color_1
    private val ACCENT_BACKGROUND_COLOR = R.color.accent_background_color_1
    private val PRIMARY_TINT_COLOR_SOFT = R.color.primary_tint_color_1
    private val PRIMARY_TINT_COLOR_STRONG = R.color.primary_tint_color_1

    override fun getAccentBackgroundColor(): Int {
        return ACCENT_BACKGROUND_COLOR
    }

    override fun getOverlayColor(): Int {
        return OVERLAY_COLOR
    }

    override fun getAccentTintColor(): Int {
        return ACCENT_TINT_COLOR
    }

    override fun getPrimaryTintColor(): Int {
        return PRIMARY_TINT_COLOR
    }

    override fun getPrimaryTintColorSoft(): Int {
        return PRIMARY_TINT_COLOR_SOFT
    }

    override fun getPrimaryTintColorAlt(): Int {
        return PRIMARY_TINT_COLOR_ALT
    }

    override fun getPrimaryTintColorStrong(): Int {
        return PRIMARY_TINT_COLOR_STRONG
    }

    override fun getBackgroundColor(): Int {
        return PRIMARY_BACKGROUND_COLOR
    }

    /**
     * Index 0 picks primary_background_color_2; any other index, including a negative one, gives
     * primary_background_color_1.
     */
    override fun backgroundColorAt(index: Int): Int {
        return when (index) {
            0 -> R.color.primary_background_color_2
            else -> R.color.primary_background_color_1
        }
    }
}
