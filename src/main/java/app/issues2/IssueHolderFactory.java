/*
 * Lets an IssueViewDelegate hand row creation and binding to a helper. The delegate forwards its
 * paging calls here, and the factory picks a view type per position, including the progress row.
 */
package app.issues2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fragmentpager.FragmentPagerAdapterBase;

/**
 * Makes and binds the rows of an IssueViewDelegate's list, adding a progress row while more items
 * load.
 */
public interface IssueHolderFactory {

    void setRefreshListener(RefreshListener listener);

    void showEmptyView();

    void hideEmptyView();

    int getItemViewType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    FragmentPagerAdapterBase.ItemBinder createHelper(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
