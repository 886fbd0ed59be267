/*
 * Describes a paging list adapter that works together with an IssueHolderFactory. The factory
 * reads the delegate's items and asks it to create and bind rows. The delegate in turn passes on
 * the screen's refresh listener and the calls that show or hide loading.
 */
package app.issues2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fragmentpager.FragmentPagerAdapterBase;

/**
 * A list adapter that pages its items through an IssueHolderFactory: the factory asks it for its
 * items and rows, and it hands the factory the paging calls of its screen.
 */
public interface IssueViewDelegate {

    /** Asked for more items when the list nears its end. */
    void setRefreshListener(RefreshListener listener);

    /** More items are being loaded: show the progress row. */
    void showEmptyView();

    /** Loading ended: remove the progress row. */
    void hideEmptyView();

    /** The item at the position, or null for the progress row. */
    Object getItemAt(int position);

    /** Appends the null item that stands for the progress row. */
    void clear();

    /** Removes the item at the position. */
    void setPosition(int position);

    /**
     * Row creation for the view type that the factory chose for the position.
     */
    RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    FragmentPagerAdapterBase.ItemBinder createBinding(LayoutInflater inflater, ViewGroup parent);

    /**
     * Fills a row with the item at the position. Position and item come from the delegate's own
     * list.
     */
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
