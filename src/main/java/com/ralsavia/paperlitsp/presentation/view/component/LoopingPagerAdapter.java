package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Endless pager that maps every position onto the real items.
 */
public abstract class LoopingPagerAdapter extends PagerAdapter {

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyRealItem(container, toWrappedPosition(position), object);
    }

    /**
     * With a real count of 5, position 12 maps to 2. A real count of 0 throws ArithmeticException.
     */
    protected int toWrappedPosition(int position) {
        return position % getRealCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateRealItem(container, toWrappedPosition(position));
    }

    /**
     * Positions start at 0, so swiping backwards needs the pager started at a large multiple of
     * the real count.
     */
    @Override
    public final int getCount() {
        // this is the trick for looping: return that many different
        // positions, using modulo arithmetic in the callbacks
        // to let the real Adapter see its configured range.
        return Integer.MAX_VALUE;
    }

    protected abstract void destroyRealItem(ViewGroup container, int position, Object object);

    protected abstract int getRealCount();

    public abstract Object instantiateRealItem(ViewGroup container, int position);

}
