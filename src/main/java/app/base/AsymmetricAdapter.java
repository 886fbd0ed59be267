/*
 * Base RecyclerView adapter whose subclasses must also return the AsymmetricItem for any adapter
 * position.
 */
package app.base;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;

public abstract class AsymmetricAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract AsymmetricItem getItem(int position);
}
