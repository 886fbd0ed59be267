/*
 * Draws one equally wide bar per page of a featured-articles pager and highlights the current one
 * in the accent color, with the others gray. As a ViewPager.OnPageChangeListener, it updates
 * selected on each page change and recolors every bar. setupIndicators builds the bars and resets
 * the selection to 0, so it has to run before page changes show anything.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.util.FileUtils

class FeaturedArticlesTabIndicators @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(ctx, attrs, defStyle), ViewPager.OnPageChangeListener {
    var selected: Int = 0
    
    private var pageCount: Int = 0

    init {
        orientation = HORIZONTAL
    }

    private fun createSpacerView(): View = View(context).apply {
        // Zero width with weight 1 gives every bar an equal share of the row.
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply { 
            weight = 1f 
        }
    }

    private fun updateIndicatorColor(index: Int, indicator: View) {
        val colorRes = if (index == selected) R.color.accent_background_color_1 else R.color.gray
        FileUtils.applyTint(resources.getColor(colorRes), 1f, indicator)
    }

    private fun refreshIndicatorColors() {
        // The inclusive range also visits index childCount, for which getChildAt returns null and
        // let skips it.
        for (i in 0..childCount) {
            getChildAt(i)?.let { child -> updateIndicatorColor(i, child) }
        }
    }

    fun setupIndicators(numberOfArticles: Int, maxArticlesPerPage: Int) {
        selected = 0

        // s is 100 divided by the articles per page. Example: 50 per page gives s = 2, so 5
        // articles give 5 - 2 + 1 = 4 pages. With 3 per page, s is about 33.3, so 20 articles stay
        // 20 pages, and s = 1 (100 per page) keeps one page per article.
        val s = 100F / maxArticlesPerPage
        pageCount = when {
            (numberOfArticles <= s || s == 1F) -> numberOfArticles
            else -> (numberOfArticles - s.toInt() + 1)
        }
        removeAllViews()

        // A single page hides the row with INVISIBLE, which keeps its space in the layout. Zero
        // pages leave the row visible but empty.
        if (pageCount == 1) {
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE

            for (i in 0 until pageCount) {
                addView(createSpacerView(), i)
            }
            refreshIndicatorColors()
        }
    }

    override fun onPageSelected(position: Int) {
        selected = position
        refreshIndicatorColors()
    }

    override fun onPageScrolled(pos: Int, offset: Float, offsetPx: Int) = Unit
    override fun onPageScrollStateChanged(state: Int) = Unit
}
