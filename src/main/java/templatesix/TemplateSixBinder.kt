/*
 * Overrides two of BaseColors' choices, the background and the subtitle colour; every other colour
 * stays as BaseColors gives it. Both return R.color resource ids, not resolved colour values.
 */
package templatesix

import app.colors.BaseColors
import com.ralsavia.android.weinmagazinde.R

/**
 * Colour scheme of template 6 (the web home's issue list): rows on the first primary background,
 * texts in the primary tint.
 */
class TemplateSixBinder : BaseColors() {

    override fun getBackgroundColor(): Int = R.color.primary_background_color_1

    override fun getSubtitleColor(): Int = R.color.primary_tint_color_1
}
