/*
 * Builds a row of equal-width tabs, one for each non-article media type in the featured content.
 * Each tab owns its own pager adapter, and selecting a tab swaps that adapter into the shared
 * ViewPager. populate clears and rebuilds the tabs, sizes the indicator dots and selects the first
 * tab. A tab click reselects the tabs and resizes the indicators, and updateIssueArguments later
 * pushes a new issue into each tab's adapter.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.ViewUtils
import com.ralsavia.reader.view.PPTextView

class FeaturedArticlesTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Optional dot row that populate registers as a page change listener on pager; both populate
     * and tab clicks size it.
     */
    var tabIndicators: FeaturedArticlesTabIndicators? = null
    /**
     * Shared pager whose adapter is replaced by whichever tab becomes selected.
     */
    var pager: ViewPager? = null

    init {

        this.setOrientation(LinearLayout.HORIZONTAL)
        this.setGravity(Gravity.CENTER)
    }

    fun populate(issueModel: IssueModel?, featuredArticleContent: FeaturedArticleContent, fragmentManager: FragmentActivity?) {

        // Views are cleared before the null check, so a null issue or activity leaves the row
        // empty, with its visibility left as it was.
        removeAllViews()

        if (issueModel == null || fragmentManager == null) {
            return
        }

        // Integer resource passed unchanged to every setupIndicators call.
        val percent = fragmentManager!!.resources.getInteger(R.integer.featured_article_pager_multiplier_percent)
        // Ends up holding the first non-empty, non-article list met in key order, and its size
        // becomes the indicator count: if the first such type has 4 items and a later one has 6,
        // the indicators get 4.
        var longestContentList: List<FeaturedArticleContentItem> = listOf()

        // Insert a tab for each media type the issue provides
        for (type in featuredArticleContent.itemsByType.keys) {
            // Articles get no tab
            if (type === FeaturedArticleContentItem.ItemType.Article) {
                continue
            }

            val contentList = featuredArticleContent.itemsByType[type]

            if (contentList == null || contentList.isEmpty()) {
                continue
            }

            // This runs before the pager check, so the indicator count is set even when no tab can
            // be built.
            if (longestContentList.isEmpty()) {
                longestContentList = contentList
            }

            // Tabs are only built while a pager is attached
            val currentPager = pager ?: continue

            // Each tab gets its own adapter for its type, and that adapter reaches the pager only
            // when the tab becomes selected.
            val tabView = FeaturedArticleTabView(currentPager, type, context)
            val adapter = FeaturedArticlePagerAdapter(issueModel, type, featuredArticleContent, fragmentManager)

            currentPager.pageMargin = getResources().getDimensionPixelOffset(R.dimen.template6_featured_article_media_margins)
            // Must be assigned before any setSelectedState(true), which hands this adapter to the
            // pager; populate selects the first tab only after the loop.
            tabView.adapterMedia = adapter

            // The listener captures this tab's adapter, so a click resizes the indicators to that
            // adapter's page count.
            tabView.setOnClickListener { view -> onTabClicked(this@FeaturedArticlesTabLayout, adapter, percent, view) }

            addView(tabView)
        }
        // With null indicators, both sizing and listener registration are skipped.
        tabIndicators?.setupIndicators(longestContentList.size, percent)
        tabIndicators?.let { indicators ->
            pager?.addOnPageChangeListener(indicators)
        }
        // Hides the row when no tab was built, whether from empty content, articles only, or a
        // null pager.
        if (childCount == 0) {
            // There's no tabs so there's no content to show
            visibility = View.GONE
        } else {
            // Activate first tab
            val tab = getChildAt(0) as FeaturedArticleTabView
            // Moving from the initial unselected state styles this tab as active and installs its
            // adapter on the pager.
            tab.setSelectedState(true)
        }


    }

    fun updateIssueArguments(issueModel: IssueModel) {

        // Reload each tab's items and hand the new issue to the page currently shown
        for (i in 0 until this.childCount) {

            val tab = this.getChildAt(i) as FeaturedArticleTabView

            tab.adapterMedia?.notifyDataSetChanged()

            // The same pager index is used for every tab, not only the selected one, and it falls
            // back to 0 when no pager is set.
            val position = if(pager != null) pager!!.currentItem else 0
            // The issue goes into the arguments bundle of the item the adapter returns; nothing is
            // stored when the adapter, the item or its arguments are null.
            val args = tab.adapterMedia?.getItem(position)?.arguments
            args?.putParcelable("paperlitsp.issuemodel", issueModel)
        }

    }

    private fun onTabClicked(layout: FeaturedArticlesTabLayout, adapter: FeaturedArticlePagerAdapter, percent: Int, clickedTabView: View) {

        val childCount = layout.childCount

        for (i in 0 until childCount) {

            val tabView = layout.getChildAt(i) as FeaturedArticleTabView

            // Only the clicked tab ends up selected; because setSelectedState ignores unchanged
            // states, clicking the selected tab again does not reset the pager adapter.
            tabView.setSelectedState(tabView == clickedTabView)

            // Runs once per child with the same values, so the indicators end up sized to the
            // clicked tab's page count.
            layout.tabIndicators?.setupIndicators(adapter.getCount(), percent)
        }

    }

    class FeaturedArticleTabView : PPTextView {

        val pager: ViewPager

        var adapterMedia: FeaturedArticlePagerAdapter? = null

        private val activeBackground: Drawable
        private val inactiveBackground: Drawable

        @ColorInt
        private val activeTextColor: Int
        @ColorInt
        private val inactiveTextColor: Int

        /**
         * Starts false, so the applyStyle call in the constructor gives the inactive look.
         */
        private var selected: Boolean = false

        constructor(
                pager: ViewPager,
                itemType: FeaturedArticleContentItem.ItemType,
                ctx: Context,
                attrs: AttributeSet? = null,
                defStyle: Int = 0) : super(ctx, attrs, defStyle) {
            this.pager = pager

            // These resources must be loaded before applyStyle runs at the end of the constructor,
            // since it reads them.
            activeBackground = ViewUtils.getDrawable(getContext(), R.drawable.featured_article_tab_selected)
            activeTextColor = ViewUtils.getColor(getContext(), R.color.black)
            inactiveBackground = ViewUtils.getDrawable(getContext(), R.drawable.featured_article_tab_unselected)
            inactiveTextColor = ViewUtils.getColor(getContext(), R.color.white)

            gravity = Gravity.CENTER
            // Width 0 with weight 1 makes all tabs share the row width equally; the margins are
            // raw pixels.
            val params = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(5, 0, 5, 0)
            params.weight = 1f
            layoutParams = params
            text = getContext().getString(itemType.titleResId)
            setAllCaps(true)

            applyStyle()
        }

        private fun applyStyle() {
            // Each style is applied under the flag matching its name: a selected tab gets the
            // active background and text color.
            background = if (selected) activeBackground else inactiveBackground
            setTextColor(if (selected) activeTextColor else inactiveTextColor)

            // Keeps the current typeface and only switches between its bold and normal styles.
            if (typeface != null) {
                setTypeface(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        /**
         * Does nothing when the state is unchanged; otherwise it restyles the tab and, on becoming
         * selected, installs adapterMedia on the pager even if that is null.
         */
        fun setSelectedState(selected: Boolean) {
            if (this.selected == selected) {
                return
            }
            this.selected = selected
            applyStyle()

            if (this.selected) {
                pager.adapter = adapterMedia
            }
        }
    }
}
