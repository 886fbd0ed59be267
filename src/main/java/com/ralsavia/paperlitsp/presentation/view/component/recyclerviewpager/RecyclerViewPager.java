/*
 * A RecyclerView that attaches a PagerSnapHelper when it is built. After a fling or drag it
 * settles with one item centered, like a pager, and it keeps whatever layout manager and adapter
 * callers set.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that settles on one item at a time, like a pager.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
