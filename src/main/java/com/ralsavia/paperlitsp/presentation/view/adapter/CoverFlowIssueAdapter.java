/*
 * Shows issue models as pager pages of CoverFlowIssueFragment and also answers RecyclerView-style
 * holder, binding, view-type and empty-view calls, most of which go to a LoadMoreHelper built in
 * the constructor. The issues list is the state all methods share: showIssues and showArchive
 * replace it, showDialog marks matching entries archived, showIssuesList passes it to a
 * PurchaseStateUpdater, setPosition removes one entry and clear appends a null one.
 * purchaseManager must be assigned before showIssuesList runs, since that method dereferences it
 * without a check.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.issue.cache.IssuePurchaseType;
import app.issues2.IssueHolderFactory;
import app.nav.IssueListView;
import app.issues2.IssueViewDelegate;
import app.issues2.RefreshListener;
import app.log.Logger;
import app.nav.ItemStyleProvider;
import app.presenter.IssuePaywallPresenter;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import app.receiver.PurchaseStateUpdater;
import selection.SelectionItemActions;
import app.text.StringUtils;

import fragmentpager.FragmentPagerAdapterBase;

import app.navigation.IssueListener;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowIssueAdapter extends FragmentPagerAdapterBase
        implements IssueAdapter {

    /**
     * Built once in the constructor; onCreateViewHolder, onBindViewHolder, getItemViewType,
     * setRefreshListener and both empty-view methods go through it.
     */
    private IssueHolderFactory delegate;
    private final AppConfiguration settings;
    private IssuePaywallPresenter actionCallbacks;
    private FragmentActivity activity;
    private IssueListener dataSource;
    private boolean compactMode;
    /**
     * Can hold null entries, since clear appends one; after showArchive this is the caller's own
     * list, so setPosition and clear change that list.
     */
    private List<IssueModel> issues = new ArrayList<>();
    private ItemStyleProvider factory;
    private int productId;
    DownloadStateUpdater filter;
    PurchaseCache purchaseManager;

    public CoverFlowIssueAdapter(FragmentActivity activity, IssueListener dataSource,
                                 boolean compactMode, AppConfiguration settings, int productId, RecyclerView view,
                                 final ItemStyleProvider factory, IssuePaywallPresenter actionCallbacks) {
        super(activity.getSupportFragmentManager());
        this.settings = settings;
        this.productId = productId;
        this.factory = factory;
        this.compactMode = compactMode;
        this.activity = activity;
        this.dataSource = dataSource;
        this.actionCallbacks = actionCallbacks;


        Injector.injectCoverFlowIssueAdapter(this);

        // Created last, after every other field is assigned; this adapter is passed for two of its
        // parameters.
        delegate = new LoadMoreHelper(activity, view, this, this);
    }

    @Override
    public Fragment createFragment(int position, Fragment.SavedState state) {
        // Stays null when the entry at position is null, so the pager can receive a null fragment
        // for a slot added by clear.
        Fragment f = null;

        int textColor = factory.getTextColor(productId);

        if (issues.get(position) != null) {
            IssueModel issue = issues.get(position);
            // Both conditions must hold: with newsstand disabled an extra issue still gets extra
            // == false.
            boolean extra = settings.isNewsstandEnabled() && issue.isExtra();
            // The thumbnail URI must be non-null, as toString is called on it directly.
            f = CoverFlowIssueFragment.newInstance(textColor, issue.getThumbnailUri().toString(),
                    issue, extra);
            f.setInitialSavedState(state);
        }

        return f;
    }

    @Override
    public void onFragmentDetached(int position, Fragment fragment) {

    }

    @Override
    public void onBindViewHolder(ItemBinder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public ItemBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createHelper(parent, viewType);

    }

    /**
     * Sets ARCHIVED on every entry whose issue number and publication id both match, not just the
     * first, then refreshes the whole adapter. For example, two entries with issue number "12" in
     * publication "p" are both archived by showDialog("12", "p").
     */
    @Override
    public void showDialog(final String issueId, String pubId) {

        if (issues != null) {
            for(int i = 0; i < issues.size(); i++) {

                IssueModel issue = issues.get(i);

                if (issue != null
                        && StringUtils.equalsChars(issue.getIssueNumber(), issueId)
                        && StringUtils.equalsChars(issue.getPublicationId(), pubId)) {

                    issue.setStatus(IssuePurchaseType.ARCHIVED);
                }
            }
        } else {
            Logger.debug("onIssueDownloaded() - issueCollection null");
        }

        // re-set adapter
        notifyDataSetChanged();
    }

    @Override
    public void setRefreshListener(RefreshListener refreshListener) {
        delegate.setRefreshListener(refreshListener);
    }

    @Override
    public void showIssues(List<IssueModel> issues) {
        // Same effect as showArchive: the list reference is replaced and the adapter refreshed.
        showArchive(issues);
    }

    // Archived issues that no longer appear in the given list.
    @NonNull
    private List<IssueModel> removeStaleArchives(List<PPIssue> ppIssues) {
        // For example, with issues [A archived, B archived, C not archived] and ppIssues [A], only
        // B is returned; C is skipped because it is not archived.
        List<IssueModel> toRemove = new ArrayList<>();

        for(IssueModel issue : issues) {
            if (issue != null && issue.getStatus().equals(IssuePurchaseType.ARCHIVED)) {
                boolean found = false;
                for(PPIssue ppIssue : ppIssues) {
                    // Matching uses IssueModel.equals against a PPIssue; null entries in the
                    // incoming list are skipped.
                    if (ppIssue != null && issue.equals(ppIssue)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    toRemove.add(issue);
                }

            }
        }
        return toRemove;
    }

    @Override
    public void setPosition(int position) {
        // Removes by index through the int overload of List.remove and sends no change
        // notification; an index outside the list throws.
        issues.remove(position);
    }

    /**
     * Routes a click by comparing v with child views found by id under holder.itemView: cover
     * image, price, action button and TOC button each map to one action, anything else to
     * onItemMove. A null view or null delegate does nothing.
     */
    private static void dispatchItemClick(SelectionItemActions delegate,
                                          RecyclerView.ViewHolder holder, View v) {

        if (v != null && delegate != null) {
            if (v.equals(holder.itemView.findViewById(R.id.issue_list_element_cover_image))) {
                delegate.onItemBookmark(v);
            } else if (v.equals(holder.itemView.findViewById(R.id.issue_list_element_price))) {
                delegate.onItemDelete(v);
            } else if (v.equals(holder.itemView.findViewById(R.id.issue_list_action_button))) {
                delegate.onItemRename(v);
            } else if (v.equals(holder.itemView.findViewById(R.id.issue_list_element_toc_button))) {
                delegate.onItemDownload(v);
            } else {
                delegate.onItemMove(v);
            }
        }
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final IssueModel issue = issues.get(position);
        holder.itemView.setTag(issue);

        // A new action object is built on every bind and captured by the listener, so a recycled
        // holder acts on the issue it was last bound to.
        final SelectionItemActions delegate = factory.createIssueFragmentDefault(
                productId, activity, issue, dataSource, actionCallbacks);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(delegate, holder, v);
            }
        };
        // Replaces any listener from an earlier bind of this holder; only the item view itself
        // gets a listener here.
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return (issues == null) ? 0 : issues.size();
    }

    @Override
    public void showToast(String s, String message) {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    @Deprecated
    public void showIssuesList(List<PPIssue> ppIssues) {

        // Computed from the current list before the updater runs, so it reflects the entries as
        // they were before this update.
        List<IssueModel> toRemove = removeStaleArchives(ppIssues);

        // purchaseManager must already be set; its transactions are wrapped in a
        // PurchasedTransactionList for the updater.
        PurchaseStateUpdater updater = new PurchaseStateUpdater(settings,
                new PurchasedTransactionList(purchaseManager.getTransactions()));

        updater.updateIssues(issues, toRemove);

        // re-set adapter

        notifyDataSetChanged();

    }

    @Override
    public void showEmptyView() {
        delegate.showEmptyView();
    }

    @Override
    public ItemBinder createBinding(LayoutInflater inflater, ViewGroup container) {
        // Calls the superclass onCreateViewHolder with view type 0, skipping this class's override
        // that routes to the LoadMoreHelper.
        return super.onCreateViewHolder(container, 0);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public Object getItemAt(int position) {
        return issues.get(position);
    }

    @Override
    public void showArchive(List<IssueModel> archiveIssues) {
        // Keeps the given list itself, not a copy; passing null makes getItemCount return 0.
        issues = archiveIssues;
        notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        delegate.hideEmptyView();
    }

    @Override
    public void clear() {

        // Appends a single null entry rather than removing anything, so getItemCount grows by one
        // and createFragment returns null for that new last position.
        if (issues != null) {
            issues.add(null);
        }
    }
}
