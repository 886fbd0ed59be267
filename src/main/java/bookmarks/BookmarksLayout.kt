/*
 * Colors the bookmarks panel from a BookmarksStyle. bind finds the panel views in the given layout
 * and paints the background and text/icon tint from the style's color resources. When a
 * ColorApplier is given, it also registers for live color updates keyed by those resources.
 * ColorListener writes to the same view fields that bind fills, so updates reach only the views
 * found by the most recent successful bind.
 */
package bookmarks

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.binding.impl.ViewTarget
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.util.ViewUtils
import app.config2.ColorApplier
import app.theme3.ThemeColorKeys

internal class BookmarksLayout constructor(private val bookmarksLayoutStyle: BookmarksStyle) {
    private var bookmarksPanel: View? = null
    private var noIssueText: TextView? = null
    private var deleteButton: ImageButton? = null
    private var selectAllText: TextView? = null
    private var modifyText: TextView? = null
    /**
     * Maps a color resource id to the key that ColorApplier uses for that color.
     */
    private val colorResolver = ThemeColorKeys()

    fun bind(context: Context?, mainLayout: View, colorApplier: ColorApplier?) {
        // With no context, the views are not looked up, and the fields keep their previous values
        // (null before the first bind).
        if (context == null) {
            return
        }
        bookmarksPanel = mainLayout.findViewById(R.id.sp_native_panel_bookmarks)
        noIssueText = mainLayout.findViewById(R.id.tv_archivepanel_no_issue)
        deleteButton = mainLayout.findViewById(R.id.ib_archivepanel_delete)
        selectAllText = mainLayout.findViewById(R.id.btn_archivepanel_select_all)
        modifyText = mainLayout.findViewById(R.id.btn_archivepanel_modify)
        applyBackgroundColor(context)
        applyTextColors(context)
        // Must run after the lookups above, because it binds bookmarksPanel and its listener
        // writes to the text and button views found there.
        bindColorSettings(colorApplier, mainLayout)
    }

    private fun applyBackgroundColor(context: Context) {
        val backColor = ViewUtils.getColor(context, bookmarksLayoutStyle.getBackgroundColorRes())
        bookmarksPanel?.setBackgroundColor(backColor)
    }

    private fun applyTextColors(context: Context) {
        val fontColor = ViewUtils.getColor(context, bookmarksLayoutStyle.getTintColorRes())
        noIssueText?.setTextColor(fontColor)
        selectAllText?.setTextColor(fontColor)
        modifyText?.setTextColor(fontColor)
        deleteButton?.setColorFilter(fontColor, PorterDuff.Mode.SRC_IN)
    }

    private fun bindColorSettings(colorApplier: ColorApplier?, mainLayout: View) {
        if (colorApplier != null) {
            // Only the background gets a direct binding. The font color goes through ColorListener
            // because it must reach several views.
            val backgroundColorKey = colorResolver.getKeyForColor(bookmarksLayoutStyle.getBackgroundColorRes())
            colorApplier.bindBackgroundColor(backgroundColorKey, bookmarksPanel)
            val fontColorKey = colorResolver.getKeyForColor(bookmarksLayoutStyle.getTintColorRes())
            colorApplier.bindColorListener(fontColorKey, ColorListener(mainLayout))
        }
    }

    /**
     * Applies font color updates to the same views, using the same SRC_IN icon tint as
     * applyTextColors.
     */
    inner class ColorListener(view: View) :
            ViewTarget(view) {
        override fun onValueChanged(value: Any) {
                // The value is parsed from its string form, with Color.BLACK passed as
                // parseColor's default.
                val fontColor: Int = FileUtils.parseColor(value.toString(), Color.BLACK)
                noIssueText?.setTextColor(fontColor)
                selectAllText?.setTextColor(fontColor)
                modifyText?.setTextColor(fontColor)
                deleteButton?.setColorFilter(fontColor, PorterDuff.Mode.SRC_IN)
            }
    }
}
