/*
 * Adds nothing to ViewPager beyond its two standard constructors, so paging works exactly as in
 * ViewPager, including its own check of a child's canScrollHorizontally before it takes a drag.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the folio reader (layouts activity_folio_reader / tablet_folio_reader): one content
 * stack per page. A swipe goes first to the stack's horizontal scroller while it can still scroll
 * (StackHorScrollView.canScrollHorizontally), then to the pager.
 */
public class PPFolioViewPager extends ViewPager {

    public PPFolioViewPager(Context context) {
        super(context);
    }

    public PPFolioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
