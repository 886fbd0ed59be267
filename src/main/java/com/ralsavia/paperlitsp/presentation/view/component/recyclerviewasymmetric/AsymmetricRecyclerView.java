/*
 * A RecyclerView with a fixed GridLayoutManager. Its span lookup asks the adapter for each item's
 * column span, clamped to the grid's column count. The column count starts at two and can be
 * changed later. The horizontal spacing is stored for callers to read back.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid in which each item covers as many columns as its AsymmetricItem says.
 */
public class AsymmetricRecyclerView extends RecyclerView {
    private final GridLayoutManager gridLayoutManager;
    private int requestedHorizontalSpacing;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Two columns until setRequestedColumnCount changes the count.
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only an AsymmetricRecyclerViewAdapter can supply items; any other adapter, or
                // none, gives every item one column.
                Adapter<?> adapter = getAdapter();
                if (adapter instanceof AsymmetricRecyclerViewAdapter) {
                    AsymmetricItem item = ((AsymmetricRecyclerViewAdapter<?>) adapter).getItem(position);
                    if (item != null) {
                        // Clamped to the range one to the span count: with 3 columns, a span of 5
                        // gives 3 and a span of 0 gives 1, so no item is ever wider than the grid.
                        return Math.max(1, Math.min(item.getColumnSpan(), gridLayoutManager.getSpanCount()));
                    }
                }
                return 1;
            }
        });
        setLayoutManager(gridLayoutManager);
    }

    public void setRequestedColumnCount(int columnCount) {
        // Counts below one become one; for example, 0 or -2 gives a single column.
        gridLayoutManager.setSpanCount(Math.max(1, columnCount));
    }

    public int getRequestedColumnCount() {
        return gridLayoutManager.getSpanCount();
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        requestedHorizontalSpacing = spacing;
    }

    public int getRequestedHorizontalSpacing() {
        return requestedHorizontalSpacing;
    }
}
