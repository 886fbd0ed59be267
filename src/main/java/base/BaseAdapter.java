/*
 * Declares a RecyclerView adapter that must also return the AsymmetricItem at a given adapter
 * position, so a layout that sizes cells per item can ask the adapter for it.
 */
package base;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;

/**
 * A list adapter whose items can also be laid out in an AsymmetricRecyclerView.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract AsymmetricItem getItem(int position);
}
