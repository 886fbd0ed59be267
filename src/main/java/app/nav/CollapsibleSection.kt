/*
 * Inflates a shared header layout into itself, then the subclass's content layout into a container
 * under the header, and starts collapsible with the content hidden. Clicks on the title or arrow
 * toggle between collapse and expand. These set the container's visibility, swap the arrow
 * drawable and notify the opening listener, but only on expand. setCollapsible(false) hides the
 * arrow and separator, shows the content for good and removes the click handlers. setup applies
 * theme colors to the title and arrow after construction.
 */
package app.nav

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.util.ViewUtils
import com.ralsavia.reader.view.PPTextView
import app.config2.ColorApplier
import app.purchase.OpeningListener
import app.theme3.ThemeColorKeys

/**
 * An abstract class that is meant to be specialized in order to setup
 * content elements that can collapse and expand by clicking the header.
 */
abstract class CollapsibleSection(context: Context, attrs: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Read during this class's init, before the subclass's own properties are set, so overrides
     * must not depend on subclass fields.
     */
    @get:StringRes
    abstract val titleId: Int

    @get:LayoutRes
    abstract val contentLayoutId: Int

    private val titleView: PPTextView

    private val contentContainer: LinearLayout

    private val collapseButton: ImageView

    private val separatorView: View

    private var openingListener: OpeningListener? = null

    /**
     * Inflating with attachToRoot false lets the container's layout params apply, and addView then
     * attaches the view explicitly.
     */
    private fun inflateContent() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val contentView = layoutInflater.inflate(contentLayoutId, contentContainer, false)
        contentContainer.addView(contentView)
    }

    /**
     * Only expansion notifies; collapsing reports nothing.
     */
    private fun onNewState(state: Int) {
        if (state == View.VISIBLE) {
            openingListener?.onSectionOpened(this)
        }
    }

    /**
     * Views must be found before setTitle, tint and inflateContent use them, and setCollapsible
     * runs last so it can hide the freshly inflated content.
     */
    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        layoutInflater.inflate(R.layout.paywall_collapsible_element, this, true)

        titleView = findViewById(R.id.section_title)
        contentContainer = findViewById(R.id.collapsible_content)
        collapseButton = findViewById(R.id.section_collapsible_button)
        separatorView = findViewById(R.id.section_separator)

        setTitle()
        tintCollapseButton()
        inflateContent()

        // Put into collapsible state, a ui state that hides the content.
        setCollapsible(true)
    }

    private fun tintCollapseButton() {
        val color = ViewUtils.getColor(context, R.color.primary_tint_color_1)
        val background = collapseButton.drawable
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun onHeaderClick(ignoredView: View?) {
        toggle()
    }

    private fun setTitle() {
        titleView.text = resources.getString(titleId)
    }

    /**
     * With the arrow hidden, as in the non-collapsible state, the drawable is left unchanged.
     */
    private fun updateArrow(state: Int) {
        if (collapseButton.visibility == View.GONE) {
            return
        }

        val arrowResId = when (state) {
            View.VISIBLE -> R.drawable.section_arrow_up
            else -> R.drawable.section_arrow_down
        }
        val arrow = resources.getDrawable(arrowResId)
        collapseButton.setImageDrawable(arrow)
    }

    fun collapse() {
        contentContainer.visibility = View.GONE
        updateArrow(View.GONE)
        onNewState(View.GONE)
    }

    fun expand() {
        contentContainer.visibility = View.VISIBLE
        updateArrow(View.VISIBLE)
        onNewState(View.VISIBLE)
    }

    /**
     * Any visibility other than VISIBLE, such as GONE or INVISIBLE, leads to expand.
     */
    private fun toggle() {
        when (contentContainer.visibility) {
            View.VISIBLE -> collapse()
            else -> expand()
        }
    }

    /**
     * Sets the collapsible state of this component. In disabled state the component will act
     * as a simple section title, non-collapsible.
     */
    fun setCollapsible(collapsible : Boolean) {
        // Collapsible true gives a visible arrow and separator, hidden content and click handlers.
        // False gives the reverse, with null handlers so the header is inert. This path calls
        // neither updateArrow nor the opening listener.
        val collapsibleState = when (collapsible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        collapseButton.visibility = collapsibleState
        separatorView.visibility = collapsibleState

        val contentState = when (collapsible) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        contentContainer.visibility = contentState

        val listener = when (collapsible) {
            true -> View.OnClickListener(this::onHeaderClick)
            else -> null
        }
        titleView.setOnClickListener(listener)
        collapseButton.setOnClickListener(listener)
    }

    open fun setOpeningListener(listener: OpeningListener) {
        openingListener = listener
    }

    /**
     * Sets up the color properties.
     */
    open fun setup(colorHandler: ColorApplier?) {
        // The title and arrow share one theme key, derived from the primary tint color resource.
        val keys = ThemeColorKeys()

        // It treats the text color as a tint, the same as color of the icons.
        val color = keys.getKeyForColor(R.color.primary_tint_color_1)

        colorHandler?.setTextColor(color, titleView)
        // A fixed filter is applied first, so the arrow stays tinted when colorHandler is null or
        // sets no tint.
        collapseButton.setColorFilter(ViewUtils.getColor(context, R.color.primary_tint_color_1))
        colorHandler?.setIconTint(color, collapseButton)
    }
}
