/*
 * Lists app bundles in a RecyclerView, one row each with name, bundle id and icon, and reports
 * taps and long presses on a row to an ItemClickListener. The RecyclerView callbacks for view
 * type, holder creation and binding, plus the empty-view and refresh calls, are all passed to a
 * LoadMoreHelper built in the constructor, which is handed this adapter as both of its last two
 * arguments. The row-specific work sits in createViewHolder and bindItemViewHolder. Items and
 * listener start null, so setModel must supply a list before rows are bound, and setListener must
 * run before the first tap.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView2;

import app.nav.BaseView;
import app.issues2.IssueHolderFactory;
import app.issues2.IssueViewDelegate;
import app.issues2.RefreshListener;
import app.model.AppBundle;
import app.model.AppBundleContainer;
import fragmentpager.FragmentPagerAdapterBase;

import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter implements IssueViewDelegate {

    private IssueHolderFactory delegate;
    private List<AppBundle> items;
    private ItemClickListener listener;

    public ApplicationListAdapter(Context context, RecyclerView recyclerView) {
        this.delegate = new LoadMoreHelper(context, recyclerView, this, this);
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        delegate.setRefreshListener(listener);
    }

    // Removes the item at the given position.
    @Override
    public void setPosition(int position) {
        items.remove(position);
    }

    @Override
    public void showEmptyView() {
        delegate.showEmptyView();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int position) {
        ApplicationViewHolder holder = (ApplicationViewHolder) h;

        // The position indexes straight into items, and the bundle is captured as final so both
        // click handlers report the bundle this row showed when it was last bound.
        final AppBundle appBundle = items.get(position);
        final String appName = appBundle.getBundleName();
        final String appBundleId = appBundle.getBundleId();
        final String iconUrl = appBundle.getPosterUrl();

        holder.appNameTextView.setText(appName);
        holder.bundleIdTextView.setText(appBundleId);
        holder.iconImageView.setPlaceholderResource(R.drawable.project_icon);
        holder.iconImageView.setImageURI(Uri.parse(iconUrl));

        // Listeners are replaced on every bind, so a recycled row reports its current bundle; the
        // listener field is read only at tap time, so setListener may come after binding.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(appBundle);
            }
        });

        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(appBundle);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setModel has supplied a list, so the view can be laid out before
        // any data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public Object getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void hideEmptyView() {
        delegate.hideEmptyView();
    }

    // Appends a null placeholder entry.
    @Override
    public void clear() {
        items.add(null);
    }

    @Override
    public ApplicationViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.application_list_element, parent, false);
        return new ApplicationViewHolder(itemView);
    }

    public void setModel(AppBundleContainer container) {
        // Stores the list reference that getBundles returns; later setPosition and clear calls
        // change that same list.
        items = container.getBundleList().getBundles();
    }

    @Override
    public FragmentPagerAdapterBase.ItemBinder createBinding(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Holder for one row; its constructor binds the three annotated fields from itemView, so the
     * inflated layout must contain all three ids.
     */
    public class ApplicationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.application_list_element_app_name)
        PPTextView2 appNameTextView;

        @BindView(R.id.application_list_element_bundle_id)
        PPTextView2 bundleIdTextView;

        @BindView(R.id.application_list_element_icon)
        CachedUrlImageView iconImageView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the bundle captured when the row was last bound.
     */
    public interface ItemClickListener {
        void onItemClick(final AppBundle appBundle);

        void onItemLongClick(final AppBundle appBundle);
    }
}
