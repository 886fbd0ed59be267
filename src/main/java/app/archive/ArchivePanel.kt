/*
 * Finds the archive panel and three selection-bar texts in a layout and paints them with the
 * style's background and tint, read from resources when bound. With a ColorApplier, both colours
 * are also bound by theme key, so later theme values repaint the panel and texts. Live tint
 * changes reach only the texts found in the last bind.
 */
package app.archive

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.binding.impl.ViewTarget
import app.config2.ColorApplier
import app.theme3.ThemeColorKeys
import bookmarks.BookmarksStyle
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.util.ViewUtils

/**
 * Colours the archive panel (sp_panel_archive with its archive list) from a style: the panel
 * background and the texts of the selection bar, with live theme bindings when an applier is given.
 */
class ArchivePanel(private val archiveLayoutStyle: BookmarksStyle) {
    private var archivePanel: View? = null
    private var texts: List<TextView> = emptyList()
    private val colorResolver = ThemeColorKeys()

    fun bindViews(context: Context?, mainLayout: View, colorApplier: ColorApplier?) {
        // A null context leaves every view untouched and keeps the texts from any earlier bind.
        if (context == null) {
            return
        }
        archivePanel = mainLayout.findViewById(R.id.sp_native_panel_archive)
        // listOfNotNull drops ids missing from this layout, so a layout without the cancel button
        // still gets its other two texts coloured.
        texts = listOfNotNull<TextView>(
            mainLayout.findViewById(R.id.tv_archive_selected_count),
            mainLayout.findViewById(R.id.btn_archivepanel_select_all),
            mainLayout.findViewById(R.id.btn_archive_delete_cancel)
        )
        archivePanel?.setBackgroundColor(ViewUtils.getColor(context, archiveLayoutStyle.getBackgroundColorRes()))
        applyTextColor(ViewUtils.getColor(context, archiveLayoutStyle.getTintColorRes()))
        if (colorApplier != null) {
            // Bindings use theme keys, which ThemeColorKeys derives from the style's resource ids.
            colorApplier.bindBackgroundColor(colorResolver.getKeyForColor(archiveLayoutStyle.getBackgroundColorRes()), archivePanel)
            colorApplier.bindColorListener(colorResolver.getKeyForColor(archiveLayoutStyle.getTintColorRes()),
                object : ViewTarget(mainLayout) {
                    override fun onValueChanged(value: Any?) {
                        // Kotlin's toString on a null value gives "null", so a cleared key still
                        // reaches parseColor, with Color.BLACK as its second argument.
                        applyTextColor(FileUtils.parseColor(value.toString(), Color.BLACK))
                    }
                })
        }
    }

    private fun applyTextColor(color: Int) {
        texts.forEach { it.setTextColor(color) }
    }
}
