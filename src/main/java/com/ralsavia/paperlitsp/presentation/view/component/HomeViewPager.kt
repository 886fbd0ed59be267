/*
 * ViewPager that ignores touch, so pages change only through setCurrentItem. Each such call
 * reports the page type at the new index to an optional selection presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.issues2.PagerItemAdapter
import app.presenter.SelectionBarPresenter

class HomeViewPager : ViewPager {

    private var itemSelectionPresenter: SelectionBarPresenter? = null
    private var context: Context

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        context = ctx
    }

    fun setItemSelectionPresenter(homeSelectionPresenter: SelectionBarPresenter) {
        this.itemSelectionPresenter = homeSelectionPresenter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The presenter is dropped on detach, so later setCurrentItem calls notify nobody until it
        // is set again.
        this.itemSelectionPresenter = null
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)

        notifyItemSelected(item)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item)

        notifyItemSelected(item)
    }

    private fun notifyItemSelected(position: Int) {
        // A null adapter yields no item, while an adapter of any other type throws
        // ClassCastException.
        val pagerItemAdapter = adapter as PagerItemAdapter?
        val item = pagerItemAdapter?.getPageForIndex(position)

        // Nothing is reported when the adapter returns no page for the index.
        item?.let {
            itemSelectionPresenter?.setPageType(it)
        }
    }

    /*
      Disable touch events
     */

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets children still receive touches while the pager never starts a drag.
        return false
    }

    /**
     * Also declines any touch that reaches the pager itself.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
