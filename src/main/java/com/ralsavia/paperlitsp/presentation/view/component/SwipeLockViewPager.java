/*
 * A ViewPager that, while its lock flag is set, neither intercepts nor consumes touch events, so a
 * drag never changes the page. setCurrentItem calls still change it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages can be kept from changing by a swipe; the tabs still change them.
 */
public class SwipeLockViewPager extends ViewPager {
    /**
     * False by default, so the pager swipes normally until it is locked.
     */
    private boolean lockPagesEnabled;

    public SwipeLockViewPager(Context context) {
        super(context);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockPagesEnabled(boolean lockPagesEnabled) {
        this.lockPagesEnabled = lockPagesEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, it returns false without calling the superclass, so the children still get
        // the touches and no drag starts.
        return !lockPagesEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !lockPagesEnabled && super.onTouchEvent(ev);
    }
}
