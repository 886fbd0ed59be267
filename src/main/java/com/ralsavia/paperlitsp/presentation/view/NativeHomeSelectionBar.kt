/*
 * Shows a horizontally scrolling row of selectable text labels with previous and next arrow
 * buttons. Callers add SelectionItem entries, which become SelectableTextView children of the
 * container inside the HorizontalScrollView. Callers then call updateNavButtons with the current
 * index, which shows or hides the arrows and centers that item. An arrow click triggers the
 * neighbouring item's own click listener and scrolls that item to the center. Arrow tint and item
 * text color follow the primary tint color key through the injected ColorApplier.
 */
package com.ralsavia.paperlitsp.presentation.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import app.binding.impl.ViewTarget
import app.bootstrap.Injector
import app.config2.ColorApplier
import app.nav.SelectableTextView
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.android.weinmagazinde.R.id as ViewIds
import com.ralsavia.reader.util.FileUtils
import javax.inject.Inject

class NativeHomeSelectionBar(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {
    @Inject
    lateinit var liveConfigurationListener: ColorApplier
    private lateinit var selectionsScrollView: HorizontalScrollView
    private lateinit var selectionsContainer: LinearLayout
    private lateinit var prevButton: ImageButton
    private lateinit var nextButton: ImageButton
    var items: HashMap<String, String>? = null

    init {
        // Injection has to run first, because setLiveListenerToBtn below reads the lateinit
        // liveConfigurationListener, which throws UninitializedPropertyAccessException while it is
        // unset.
        Injector.injectNativeHomeSelectionBar(this)
        LayoutInflater.from(context).inflate(
            R.layout.native_home_selection_bar, this,
            true
        )
        selectionsScrollView = findViewById(ViewIds.selections_container_scrollview)
        selectionsContainer = findViewById(ViewIds.selections_container)
        prevButton = findViewById(ViewIds.btn_prev_selection)
        setLiveListenerToBtn(prevButton)
        nextButton = findViewById(ViewIds.btn_next_selection)
        setLiveListenerToBtn(nextButton)
    }

    /**
     * The margins are 30 raw pixels, not dp, so the spacing changes with screen density. The text
     * color set here is the resource default, which addItem then overrides with the live
     * configured value.
     */
    private fun createItemView(item: SelectionItem): SelectableTextView {
        val itemView = SelectableTextView(context)
        itemView.text = item.text
        itemView.setOnClickListener(item.listener)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(30, 0, 30, 0)
        itemView.layoutParams = layoutParams
        itemView.gravity = Gravity.CENTER
        itemView.setTextColor(resources.getColor(R.color.primary_tint_color_1))
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return itemView
    }

    /**
     * Returns false while either width is still zero, as before the first layout pass, so the
     * arrows stay shown until a measured layout proves they are not needed. Example: a 1080 px
     * scroll view with a 900 px container gives true and hides the arrows, while a 1400 px
     * container gives false.
     */
    private fun isContentFitting(): Boolean {
        val scrollWidth = selectionsScrollView.width
        val containerWidth = selectionsContainer.width
        return scrollWidth > 0 && containerWidth > 0 && containerWidth <= scrollWidth
    }

    /**
     * Puts the view's horizontal center at the viewport center. Example: left 400, width 200 and a
     * 1000 px viewport give 400 + 100 - 500 = 0. HorizontalScrollView.scrollTo clamps negative
     * results for items near the start to the scroll bounds.
     */
    private fun scrollToCenter(view: View) {
        val scrollX = view.left + view.width / 2 - selectionsScrollView.width / 2
        selectionsScrollView.scrollTo(scrollX, 0)
    }

    /**
     * Disabled arrows stay visible and are dimmed to alpha 150 of 255.
     */
    private fun updateButtonAlpha(button: ImageButton, enabled: Boolean) {
        val alpha = if (enabled) 255 else 150
        button.drawable.alpha = alpha
    }

    /**
     * The listener captures targetIndex when it is set up, so updateNavButtons must run again
     * after each selection change, or the arrows keep pointing at the old neighbours. A disabled
     * button gets no clicks, so the -1 or one-past-the-end targets are never used.
     */
    private fun setupNavButton(button: ImageButton, enabled: Boolean, targetIndex: Int) {
        button.visibility = VISIBLE
        button.isEnabled = enabled
        updateButtonAlpha(button, enabled)
        button.setOnClickListener {
            val target = selectionsContainer.getChildAt(targetIndex)
            target.callOnClick()
            scrollToCenter(target)
        }
    }

    private fun setLiveListenerToBtn(button: ImageButton) {
        liveConfigurationListener.registerListener(
            R.string.key_primary_tint_color_1,
            object : ViewTarget(this) {
                override fun onValueChanged(newValue: Any?) {
                    // The new value arrives untyped and is turned into a string, with the resource
                    // tint color passed as the fallback. SRC_IN recolors the icon while keeping
                    // its alpha shape.
                    val color = FileUtils.getColorFromString(newValue.toString(), resources.getColor(R.color.primary_tint_color_1))
                    button.drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        )
    }

    fun addItem(item: SelectionItem) {
        val itemView = createItemView(item)
        selectionsContainer.addView(itemView)
        liveConfigurationListener.applyColor(R.string.key_primary_tint_color_1, itemView)
    }

    fun removeAllItems() {
        selectionsContainer.removeAllViews()
    }

    /**
     * An index outside the children yields null from getChildAt, so the click is skipped.
     */
    fun clickItem(index: Int) {
        val item = selectionsContainer.getChildAt(index)
        item?.callOnClick()
    }

    /**
     * This only clears the selected state. setSelectedItem does not unselect other items, so
     * calling this first is what keeps a single item highlighted.
     */
    fun deselectAll() {
        val count = selectionsContainer.childCount
        for (i in 0 until count) {
            val child = selectionsContainer.getChildAt(i)
            child.isSelected = false
        }
    }

    /**
     * Example with 5 items at index 0: prev is disabled, and next is enabled and targets index 1.
     * At index 4, next is disabled. When all items fit, both arrows are GONE and only the
     * centering runs.
     */
    fun updateNavButtons(index: Int) {
        if (!isContentFitting()) {
            setupNavButton(prevButton, index > 0, index - 1)
            setupNavButton(nextButton, index < selectionsContainer.childCount - 1, index + 1)
        } else {
            prevButton.visibility = GONE
            nextButton.visibility = GONE
        }
        if (selectionsContainer.childCount > 0) {
            val view = selectionsContainer.getChildAt(index)
            if (view != null) {
                scrollToCenter(view)
            }
        }
    }

    fun setSelectedItem(index: Int) {
        selectionsContainer.getChildAt(index)?.isSelected = true
    }

    class SelectionItem(val text: String, val listener: View.OnClickListener)
}
