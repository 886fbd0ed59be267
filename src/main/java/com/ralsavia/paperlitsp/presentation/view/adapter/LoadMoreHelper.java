/*
 * Adds endless scrolling and a progress row to an adapter whose item logic lives in an
 * IssueViewDelegate. A scroll listener asks the refresh listener for more items once the end is
 * near, and the loading flag blocks further requests until hideEmptyView resets it. showEmptyView
 * appends a null item through the delegate and records its index; getItemViewType turns null items
 * into a progress type, and hideEmptyView removes the item again. Types 1 and 2 are built and
 * bound by the delegate, any other type as a bare progress holder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;

import app.issues2.IssueHolderFactory;
import app.issues2.IssueViewDelegate;
import app.issues2.RefreshListener;
import fragmentpager.FragmentPagerAdapterBase;

class LoadMoreHelper implements IssueHolderFactory {

    private final LayoutInflater inflater;
    private RefreshListener loadMoreListener;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Number of items before the end that still count as near it. It switches to 1 for good once
     * an AsymmetricRecyclerView is seen.
     */
    private int threshold = 5;
    /**
     * Set when a refresh is requested and cleared only by hideEmptyView, so no second request goes
     * out until then.
     */
    private boolean loading;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Index of the null progress item added by showEmptyView, read by hideEmptyView.
     */
    private int placeholderIndex;
    private IssueViewDelegate callbacks;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (LoadMoreHelper.this.recyclerView instanceof AsymmetricRecyclerView)
                threshold = 1;
            RecyclerView.LayoutManager layoutManager = LoadMoreHelper.this.recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            // Stays -1 for layout managers that are not linear, so then only a total of at most
            // threshold minus one triggers a request. Example: 20 items, item 15 last visible,
            // threshold 5 gives 20 <= 20 and a request is sent; item 14 would not.
            lastVisibleItem = findLastVisible(layoutManager);
            // request more items once the end of the list comes within the threshold
            if (isScrolledDown(dx, dy) && !loading && totalItemCount <= (lastVisibleItem + threshold)) {
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onRefresh();
                }
            }
        }
    };

    LoadMoreHelper(Context context, RecyclerView recycler, IssueViewDelegate viewCallbacks,
                   RecyclerView.Adapter listAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = listAdapter;
        recyclerView = recycler;
        callbacks = viewCallbacks;
        attachScrollListener(recycler);
    }

    private int findLastVisible(RecyclerView.LayoutManager lm) {
        int lastVisibleItem = -1;
        if (lm instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return lastVisibleItem;
    }

    private void attachScrollListener(RecyclerView recycler) {
        recycler.addOnScrollListener(scrollListener);
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void showEmptyView() {
        // Asymmetric lists get no progress row.
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            // a null item is shown as a progress row
            callbacks.clear();
            // clear appended the null item at the end, so its index is the new count minus one.
            placeholderIndex = adapter.getItemCount() - 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public FragmentPagerAdapterBase.ItemBinder createHelper(ViewGroup parent, int viewType) {
        FragmentPagerAdapterBase.ItemBinder holder = null;
        // Mirrors onCreateViewHolder for the ItemBinder path. For any other type the progress
        // layout is wrapped by the adapter, which must then be a FragmentPagerAdapterBase for the
        // cast.
        if (viewType == 1 || viewType == 2) {
            holder = callbacks.createBinding(inflater, parent);
        } else {
            View progress = inflater.inflate(R.layout.adapter_progress, parent, false);
            holder = ((FragmentPagerAdapterBase) adapter).createItemBinder(progress);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a null progress row (also at position 0, before the first page is in), 2
        // position 0 and 1 other items; onCreateViewHolder() relies on the same values.
        final int MY_OWN_TYPE = 1;
        final int FIRST_ITEM_TYPE = 2;
        int type = MY_OWN_TYPE;
        if (callbacks.getItemAt(position) == null) {
            type = 0;
        } else if (position == 0) {
            type = FIRST_ITEM_TYPE;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind, which also keeps null items away from the delegate.
        if (!(holder instanceof ProgressViewHolder)) {
            callbacks.bindItemViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        final int MY_OWN_TYPE = 1;
        final int FIRST_ITEM_TYPE = 2;
        if (viewType == MY_OWN_TYPE || viewType == FIRST_ITEM_TYPE) {
            holder = callbacks.createViewHolder(inflater, parent, viewType);
        } else {
            View progress = inflater.inflate(R.layout.adapter_progress, parent, false);
            holder = new ProgressViewHolder(progress);
        }
        return holder;
    }

    @Override
    public void hideEmptyView() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            // Acts only for an index above 0 that is still inside the list. setPosition then drops
            // the entry only if it is still null.
            if (placeholderIndex > 0 && placeholderIndex < adapter.getItemCount()) {
                callbacks.setPosition(placeholderIndex);
                adapter.notifyDataSetChanged();
            }
        }
        // Cleared even for asymmetric lists, so the next scroll near the end can request again.
        loading = false;
    }

    private boolean isScrolledDown(int dx, int dy) {
        return dy > 0 || dx > 0;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }

    }

}
