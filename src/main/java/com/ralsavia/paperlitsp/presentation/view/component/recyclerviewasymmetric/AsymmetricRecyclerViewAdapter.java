/*
 * A RecyclerView adapter that hands view creation, binding, item count, view types and item lookup
 * to a wrapped BaseAdapter. Its constructor registers an observer on the wrapped adapter that
 * repeats each data change notice on this adapter, so the grid refreshes whenever the wrapped data
 * changes. The AsymmetricRecyclerView's span lookup reads items through getItem.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseAdapter;

/**
 * Hands an AsymmetricRecyclerView the views of a wrapped adapter, which also tells the grid the
 * span of each item.
 */
public class AsymmetricRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseAdapter wrappedAdapter;

    public AsymmetricRecyclerViewAdapter(Context context, AsymmetricRecyclerView recyclerView, BaseAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // The observer stays registered as long as the wrapped adapter holds it. Payload changes
        // reach the two-argument range-changed override through the observer's default method.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public AsymmetricItem getItem(int position) {
        // Returns whatever the wrapped adapter gives, which may be null; the span lookup then uses
        // one column.
        return wrappedAdapter.getItem(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holders come from the wrapped adapter's onCreateViewHolder, so it binds the holders
        // it made itself.
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }
}
