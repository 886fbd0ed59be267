/*
 * A text view shown at half opacity until selected, then fully opaque. Any click listener set on
 * it is wrapped so the caller's code runs first and the view then selects itself. Clicks never
 * deselect it.
 */
package app.nav

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralsavia.reader.view.PPTextView

class SelectableTextView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : PPTextView(context, attrs, defStyle) {

    /**
     * The alpha value applied while this view is not selected.
     */
    private val selectedAlpha = 0.5f

    init {
        alpha = selectedAlpha

        setOnClickListener(this::onSelfClick)
    }

    private fun onSelfClick(ignored: View) {
        setSelected(selected = true)
    }

    /**
     * Selection follows the caller's listener, so that listener still sees the unselected state.
     */
    private fun onListenerClick(original: OnClickListener?, currentView: View) {
        original?.onClick(currentView)
        setSelected(true)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener {
            onListenerClick(l, it)
        }
    }

    /**
     * True gives alpha 1, false gives 0.5.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        alpha = when (selected) {
            true -> 1f
            else -> selectedAlpha
        }
    }
}
