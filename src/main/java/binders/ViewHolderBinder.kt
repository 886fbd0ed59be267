/*
 * Colours one issue row: bind sends each row view, with its role's colour resource, to the helper
 * for that kind of view. Each helper skips a missing view or a resource id of 0 and sets the
 * colour directly. It then looks up a theme key for the resource and, when there is one and an
 * applier was given, registers the view with the applier. Only the row background depends on
 * position, through backgroundColorAt; every other colour is fixed per role.
 */
package binders

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.colors.BaseColors
import app.config2.ColorApplier
import app.theme3.ThemeColorKeys
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder
import com.ralsavia.reader.util.ViewUtils

/**
 * Colours the views of an issue row from a template's colour set: texts, backgrounds and the
 * selection icon get the resource colour now and, when the colour has a theme key, a live binding
 * through the applier.
 */
class ViewHolderBinder(
    private val colors: BaseColors,
    private val colorApplier: ColorApplier?,
    private val holder: SPViewHolder<*>
) {
    /**
     * Resource ids map to theme keys here; a key of 0 means the colour is not themed, and the view
     * keeps only the colour set directly.
     */
    private val colorKeys = ThemeColorKeys()

    fun bind(position: Int) {
        bindText(holder.issueNameTextView, colors.getPrimaryTextColor())
        bindText(holder.publicationNameTextView, colors.getSecondaryTintColor())
        bindText(holder.elementDescriptionTextView, colors.getSubtitleColor())
        bindText(holder.elementPageNumberTextView, colors.getSubtitleColor())
        bindText(holder.elementPriceTextView, colors.getAccentTintColor())
        bindBackground(holder.elementBackground, colors.backgroundColorAt(position))
        bindBackground(holder.elementDetailBackground, colors.getSecondaryBackgroundColor())
        bindIcon(holder.elementDeleteSelectionOverlayIcon, colors.getAccentTintColor())
    }

    private fun bindText(view: TextView?, colorRes: Int) {
        if (view == null || colorRes == 0) return
        view.setTextColor(ViewUtils.getColor(view.context, colorRes))
        val key = colorKeys.getKeyForColor(colorRes)
        if (key != 0) colorApplier?.bindTextColor(key, view)
    }

    private fun bindBackground(view: View?, colorRes: Int) {
        if (view == null || colorRes == 0) return
        view.setBackgroundColor(ViewUtils.getColor(view.context, colorRes))
        val key = colorKeys.getKeyForColor(colorRes)
        if (key != 0) colorApplier?.bindBackgroundColor(key, view)
    }

    private fun bindIcon(view: ImageView?, colorRes: Int) {
        if (view == null || colorRes == 0) return
        // SRC_IN keeps the icon's shape and replaces its colours with the tint; with no drawable
        // there is nothing to tint, so the applier binding is skipped as well.
        view.drawable?.setColorFilter(ViewUtils.getColor(view.context, colorRes), PorterDuff.Mode.SRC_IN)
        val key = colorKeys.getKeyForColor(colorRes)
        if (key != 0 && view.drawable != null) colorApplier?.bindImageTint(key, view)
    }
}
