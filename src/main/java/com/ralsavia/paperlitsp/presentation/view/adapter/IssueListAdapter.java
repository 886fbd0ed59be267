/*
 * Backs a RecyclerView of issues, handing view-type choice, holder creation and binding to a
 * LoadMoreHelper, which calls back into this adapter for the issue-specific parts. showArchive or
 * showIssues replaces the issue list as a whole. A null entry in the list stands for a progress
 * row: clear appends one and setPosition removes it. Every holder created is kept in holders, so
 * showToast can re-highlight rows and hideProgress can release them. showIssuesList and showDialog
 * rewrite issue purchase states before every row is redrawn.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import selection.SelectionItemActions;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import app.nav.ItemStyleProvider;
import app.issues2.IssueHolderFactory;
import app.issues2.IssueItem;
import app.nav.IssueListView;
import app.issues2.IssueViewDelegate;
import app.issues2.RefreshListener;
import fragmentpager.FragmentPagerAdapterBase;
import app.purchases.PurchaseCache;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.issue.cache.IssuePurchaseType;
import app.receiver.DownloadStateUpdater;
import app.receiver.PurchaseStateUpdater;
import app.presenter.BelriMexView;
import app.presenter.IssuePaywallPresenter;
import app.text.StringUtils;
import app.navigation.IssueListener;

import java.util.ArrayList;
import java.util.List;

public class IssueListAdapter extends RecyclerView.Adapter
        implements IssueAdapter {

    // DATA MEMBERS
    private final boolean showPrices;
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private int layoutType;
    private final ItemStyleProvider itemFactory;
    /**
     * Held by reference, since showArchive stores the caller's list itself, so clear and
     * setPosition change that list in place. Null entries are progress placeholders, not issues.
     */
    private List<IssueModel> issues = new ArrayList<>();
    /**
     * Grows by one for each holder this adapter creates and is emptied only by hideProgress.
     */
    private List<IssueViewHolder> holders = new ArrayList<>();

    private BelriMexView downloadManager;
    private PurchaseCache userSession;
    // LISTENERS
    private IssueListener readerHelper;
    private final DownloadStateUpdater imageLoader;
    private IssueHolderFactory loadMoreController;
    private ColorApplier viewConfig;
    private final AppConfiguration archiveStore;
    /**
     * Highlighted issue as "publicationId/issueNumber". showToast sets it and bindItemViewHolder
     * compares against it, so rows bound later get the same highlight.
     */
    private String selectedKey;

    public IssueListAdapter(FragmentActivity fragmentActivity, boolean showPrices,
                            AppConfiguration prefs,
                            IssuePaywallPresenter actionsView,
                            RecyclerView recycler, ColorApplier modeLoader, int layout,
                            ItemStyleProvider dh, IssueListener listener,
                            PurchaseCache eventService) {
        this.recyclerView = recycler;
        this.itemFactory = dh;
        this.activity = fragmentActivity;
        this.archiveStore = prefs;
        this.viewConfig = modeLoader;
        this.layoutType = layout;
        this.downloadManager = actionsView;
        readerHelper = listener;
        userSession = eventService;
        this.showPrices = showPrices;
        imageLoader = DownloadStateUpdater.getInstance();
        // The helper adds its own scroll listener to recycler. This adapter is passed twice: as
        // the callbacks for issue rows and as the adapter the helper notifies.
        loadMoreController =
                new LoadMoreHelper(fragmentActivity.getApplicationContext(), recycler, this, this);
    }

    @NonNull
    private List<IssueModel> findArchivedMissing(List<PPIssue> archived) {
        List<IssueModel> missing = new ArrayList<>();
        for (IssueModel fromArchive : issues) {
            if (fromArchive == null) {
                continue;
            }
            if (fromArchive.getStatus().equals(IssuePurchaseType.ARCHIVED)) {
                boolean isMissing = true;
                for (PPIssue archivedIssue : archived) {
                    if (archivedIssue == null) {
                        continue;
                    }
                    if (fromArchive.matchesIssue(archivedIssue)) {
                        isMissing = false;
                        break;
                    }
                }
                if (isMissing) {
                    missing.add(fromArchive);
                }
            }
        }
        return missing;
    }

    @Override
    public void showDialog(String issueName, String magazine) {
        if (issues == null) {
            return;
        }
        for (int i = 0; i < issues.size(); i++) {
            IssueModel issueModel = issues.get(i);
            if (issueModel != null && issueModel.getIssueNumber() != null &&
                    StringUtils.equalsChars(issueModel.getIssueNumber(), issueName) &&
                    issueModel.getPublicationId() != null &&
                    StringUtils.equalsChars(issueModel.getPublicationId(), magazine)) {
                issueModel.setStatus(IssuePurchaseType.ARCHIVED);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        loadMoreController.setRefreshListener(listener);
    }

    @Override
    public void setPosition(int position) {
        if (issues.get(position) == null) {
            issues.remove(position);
        }
    }

    @Override
    public void showEmptyView() {
        loadMoreController.showEmptyView();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder vh = (IssueViewHolder) holder;
        IssueModel issue = issues.get(position);
        IssueItem model = new IssueItem(issue);
        SelectionItemActions listeners =
                itemFactory.createIssueFragmentDefault(layoutType, activity, issue, readerHelper,
                        downloadManager);
        vh.bindView(model, position, showPrices, null, listeners, activity);
        vh.itemView.setTag(issue);
        vh.refreshHighlight(
                StringUtils.equalsChars(issue.getPublicationId() + "/" + issue.getIssueNumber(),
                        selectedKey));
    }

    /**
     * Get the size of the list
     *
     * @return the size of the list
     */
    @Override
    public int getItemCount() {
        // A null list, possible after showArchive(null), counts as empty.
        return issues == null ? 0 : issues.size();
    }

    @Override
    public int getItemViewType(int position) {
        return loadMoreController.getItemViewType(position);
    }

    /**
     * Updates the purchase states of the issues, taking into account the archived
     * issues that are missing from the given list, and notifies the adapter
     *
     * @param list the archived issues
     */
    @Override
    @Deprecated
    public void showIssuesList(List<PPIssue> list) {
        // The missing archived issues are found first. They are then handed to
        // PurchaseStateUpdater together with all current issues and the user's cached
        // transactions, and the redraw afterwards shows the updated states.
        List<IssueModel> missing = findArchivedMissing(list);
        new PurchaseStateUpdater(archiveStore,
                new PurchasedTransactionList(userSession.getTransactions())).updateIssues(issues,
                missing);
        notifyDataSetChanged();
    }

    /**
     * Create a ViewHolder for an issue and keep track of it
     *
     * @param inflater Inflater
     * @param parent   parent view group
     * @param viewType kind of view
     * @return RecyclerViewHolder
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                    int viewType) {
        // viewType is not used, so both item types share the layout that itemFactory.getTextColor
        // returns for layoutType.
        View view = inflater.inflate(itemFactory.getTextColor(layoutType), parent, false);
        IssueViewHolder vh = new IssueViewHolder(viewConfig, layoutType, view, itemFactory);
        holders.add(vh);
        return vh;
    }

    @Override
    public void hideProgress() {
        // Releases the views of every tracked holder and then forgets them; holders created
        // afterwards are tracked again from an empty list.
        for (IssueViewHolder holder : holders) {
            holder.releaseViews();
        }
        holders.clear();
    }

    @Override
    public Object getItemAt(int position) {
        return issues.get(position);
    }

    @Override
    public void showIssues(List<IssueModel> data) {
        showArchive(data);
    }

    @Override
    public void showArchive(List<IssueModel> data) {
        this.issues = data;
        notifyDataSetChanged();
    }

    @Override
    public void showToast(String magazine, String name) {
        // Only holders created so far are re-highlighted here, each found through its tag; rows
        // bound later pick the key up in bindItemViewHolder. For example, magazine "m1" and name
        // "42" highlight the row with publication id m1 and issue number 42.
        selectedKey = magazine + "/" + name;
        for (int i = 0; i < holders.size(); i++) {
            IssueViewHolder vh = holders.get(i);
            IssueModel issueModel = (IssueModel) vh.itemView.getTag();
            if (issueModel != null)
                vh.refreshHighlight(StringUtils.equalsChars(issueModel.getPublicationId() + "/" + issueModel.getIssueNumber(),
                        selectedKey));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadMoreController.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return loadMoreController.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void hideEmptyView() {
        loadMoreController.hideEmptyView();
    }

    @Override
    public void clear() {
        // Appends a null entry instead of emptying the list. LoadMoreHelper.showEmptyView relies
        // on this and takes the last index as the progress row's position.
        issues.add(null);
    }

    @Override
    public FragmentPagerAdapterBase.ItemBinder createBinding(LayoutInflater inflater,
                                                             ViewGroup parent) {
        return null;
    }
}
