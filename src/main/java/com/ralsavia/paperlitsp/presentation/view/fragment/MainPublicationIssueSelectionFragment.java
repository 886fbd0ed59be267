/*
 * Shows one publication's issues in either a grid RecyclerView or a horizontally paged carousel,
 * depending on which of the two the inflated layout contains. The presenter (presenter2) pushes
 * lists through the IssueListView callbacks. appendIssues renders them, or keeps them until the
 * fragment is attached. Rendering stores them in the shared issues list, scrolls to the
 * presenter's selected issue and asks the presenter to open one. Local broadcasts about billing,
 * archive downloads and publication selection flow back into the presenter or the adapter.
 * onCreate injects dependencies, builds the receivers and reads the arguments before onCreateView
 * binds views and builds the adapter; receivers are registered in onActivityCreated and onResume
 * and unregistered in onDestroyView and onPause.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeSectionListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import app.archive2.ArchiveRepository;
import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import app.navigation.IssueListener;
import app.executor.ThreadExecutor;
import app.feeds.TabbedFragment;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueAdapter;
import app.issues2.RefreshListener;
import app.nav.IssueListView;
import app.nav.ItemStyleProvider;
import app.log.Logger;
import app.presenter.IssueNavigator;
import app.presenter.IssuePaywallPresenter;
import app.purchases.PurchaseCache;
import receiver.ArchiveDownloadReceiver;
import app.receiver.DownloadStateUpdater;
import app.receiver.DownloadTrackingReceiver;
import app.receiver.IssueListSource;
import app.receiver.IssueRefreshReceiver;
import app.receiver.IssueRefreshSource;
import receiver.TransactionsReceiver;
import app.remote.AuthSession;
import app.viewmodel.IssueSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the two receiver listener interfaces so that TransactionsReceiver and
 * ArchiveDownloadReceiver, which are built with this as their listener, can call back into the
 * fragment.
 */
public class MainPublicationIssueSelectionFragment extends TabbedFragment implements IssueListView, TransactionsReceiver.TransactionsListener, ArchiveDownloadReceiver.ArchiveDownloadListener {

    private Unbinder unbinder;

    /**
     * Created in initFromArguments and created again in onCreateView when null, because
     * onDestroyView nulls it.
     */
    protected IssueCarouselScrollListener scrollListener;
    /**
     * Holds an IssueListAdapter for the grid or a CoverFlowIssueAdapter for the carousel; it is
     * null before onCreateView and after onDestroy, which is why most callers check it.
     */
    protected IssueAdapter adapter;

    private String publicationId;

    /**
     * A layout normally contains only one of the two list views; setupListViews and
     * setListVisibility test issueListView first, so the grid wins if both are present.
     */
    @BindView(R.id.fragment_issue_list_view)
    @Nullable
    protected RecyclerView issueListView;

    @BindView(R.id.fragment_issue_list_view_paged)
    @Nullable
    public RecyclerViewPager pagedIssueListView;

    @BindView(R.id.issues_list_view_loading_progress)
    @Nullable
    View issuesLoader;

    @BindView(R.id.no_item_in_list)
    @Nullable
    PPTextView tvNoItemInList;

    @BindView(R.id.goBackView)
    @Nullable
    ConstraintLayout goBackView;

    Context context;

    ThreadExecutor downloadManager;

    AuthSession issueStore;

    DownloadStateUpdater archiveStore;

    ArchiveRepository helper;

    IssueNavigator presenter;

    protected AppConfiguration appSettings;

    protected PurchaseCache cache;

    protected int selectedTemplate;

    protected ColorApplier loadingHelper;

    protected ItemStyleProvider templateProvider;

    public IssueListener pageSettings;

    TabBarHelper dialogHelper;

    /**
     * The same reference is returned to issuesCallback and issueSupplier; the list is replaced
     * rather than mutated, so those receivers see whichever list is current when they run.
     */
    protected List<IssueModel> issues = new ArrayList<>();

    /**
     * Set by refreshContent and cleared by onContentReady; onResume attaches the presenter only
     * while it is true.
     */
    protected boolean visible = false;
    /**
     * Set at the end of every renderIssues; refreshContent opens an issue on tablets only after it
     * is set.
     */
    private boolean renderDone = false;
    /**
     * Set when the publication changes on a tablet, so the next rendered list opens its first
     * issue.
     */
    private boolean awaitingSelection;
    protected boolean monoPublication;
    private IssueModel selectedIssue;
    /** Set while the carousel is being scrolled; the issue in the centre is shown once it stops. */
    private boolean scrolling;
    private boolean reloadPending;

    private TransactionsReceiver transactionsReceiver;
    private ArchiveDownloadReceiver archiveDownloadReceiver;
    private IssueRefreshReceiver archiveReceiver;
    private DownloadTrackingReceiver issueDownloadReceiver;
    private IssueSelection viewModel;
    protected IssuePaywallPresenter presenter2;
    /**
     * A list delivered before the fragment was added; onAttach renders it.
     */
    private List<IssueModel> pendingIssues = null;

    private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * A transactions reset sends the current publicationId to the presenter again.
     */
    private BroadcastReceiver billingResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncPublicationWithPresenter();
        }
    };

    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "publicationModel" extra are ignored.
            PublicationModel model = intent.getParcelableExtra("publicationModel");
            if (model != null) {
                MainPublicationIssueSelectionFragment.this.onPublicationSelected(model);
            }
        }
    };

    private BroadcastReceiver archivedDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty list is passed to showIssuesList; a null or empty list leaves the
            // display unchanged.
            ArrayList<PPIssue> arrayList = intent.getExtras()
                    .getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if (arrayList != null && !arrayList.isEmpty()) {
                adapter.showIssuesList(arrayList);
            }
        }
    };

    /**
     * Given to IssueRefreshReceiver in billing-store mode; refresh redraws the archive state of
     * the current issues.
     */
    private IssueRefreshSource issuesCallback = new IssueRefreshSource() {
        @Override
        public void refresh() {
            if (adapter != null) {
                adapter.showArchive(issues);
            }
        }

        @Override
        public List<IssueModel> getIssues() {
            return MainPublicationIssueSelectionFragment.this.issues;
        }
    };

    /**
     * Given to DownloadTrackingReceiver so that it reads the fragment's current list on each
     * broadcast.
     */
    private IssueListSource issueSupplier = new IssueListSource() {
        @Override
        public List<IssueModel> getIssues() {
            return MainPublicationIssueSelectionFragment.this.issues;
        }
    };

    private void applyEmptyTextColor() {
        if (tvNoItemInList != null) {
            // Black is the fallback passed to getColorByKey.
            int color = Color.BLACK;
            color = FileUtils.getColorByKey(getString(R.string.key_primary_background_color_1), color);
            tvNoItemInList.setTextColor(color);
        }
    }

    /**
     * Grid path: the layout manager comes from templateProvider for the selected template, and the
     * scroll listener is added only when that template is clickable.
     */
    private void setupTabletAdapter() {
        Logger.debug("Creating tablet adapter");
        RecyclerView.LayoutManager layoutManager = this.templateProvider
                .createGridLayout(selectedTemplate, getActivity());
        issueListView.setLayoutManager(layoutManager);
        createIssueAdapter();

        if (this.templateProvider.isClickable(selectedTemplate)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Carousel path: a horizontal LinearLayoutManager, with the scroll listener always added.
     */
    private void setupPhoneAdapter() {
        Logger.debug("Creating phone adapter or home7");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layoutManager);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);

        CoverFlowIssueAdapter coverFlowAdapter = new CoverFlowIssueAdapter(getActivity(),
                pageSettings, monoPublication, appSettings, selectedTemplate, pagedIssueListView,
                templateProvider, presenter2);
        adapter = coverFlowAdapter;
        pagedIssueListView.setAdapter(coverFlowAdapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    private void setupListViews() {
        if (issueListView != null) {
            setupTabletAdapter();
        } else if (pagedIssueListView != null) {
            setupPhoneAdapter();
        }

        if (goBackView != null) {
            goBackView.setOnClickListener(this::onGoBackClicked);
        }
    }

    /**
     * Relies on IssueModel.equals.
     */
    private boolean isSelectedInList(List<IssueModel> list) {
        return list.contains(selectedIssue);
    }

    private void selectIssueInAdapter() {
        if (selectedIssue != null) {
            adapter.showToast(selectedIssue.getPublicationId(), selectedIssue.getIssueNumber());
        }
    }

    /**
     * contains compares with equals, while the index is found by issue number. reloadPending is
     * cleared whenever either list view exists, whether or not the issue was found.
     */
    private void scrollToCurrentIssue() {
        if (pagedIssueListView != null || issueListView != null) {
            if (this.issues.contains(presenter2.getSelectedIssue())) {
                int index = findIssuePosition(presenter2.getSelectedIssue().getIssueNumber());
                if (pagedIssueListView != null) {
                    pagedIssueListView.scrollToPosition(index);
                } else if (issueListView != null) {
                    issueListView.scrollToPosition(index);
                }
            }
            setReloadPending(false);
        }
    }

    /**
     * Linear search that returns the first index whose issue number equals the argument, skipping
     * null models and null numbers, or -1. For example, with issue numbers ["12", "13"], "13"
     * gives 1.
     */
    private int findIssuePosition(String issueNumber) {
        for (int i = 0; i < this.issues.size(); i++) {
            IssueModel model = this.issues.get(i);
            if (model != null
                    && model.getIssueNumber() != null
                    && model.getIssueNumber().equals(issueNumber)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the list is non-empty it also tells the presenter to show the detail of the first
     * issue; an empty list only scrolls.
     */
    private void scrollToTop() {
        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        }
        if (this.getIssues().size() > 0) {
            this.presenter.updateDetailInfo(this.getIssues().get(0));
        }
    }

    private void setIssues(List<IssueModel> list) {
        issues = list;
        updateAdapter();
    }

    private void unbindPresenter() {
        if (presenter2 != null) {
            presenter2.clearIssues();
        }
    }

    private boolean isAwaitingSelection() {
        return awaitingSelection;
    }

    private boolean hasNoSelection() {
        return selectedIssue == null;
    }

    /**
     * The host activity must be a PPNativeHomeActivity; the cast is not checked here.
     */
    private void onGoBackClicked(View v) {
        ((PPNativeHomeActivity) getActivity()).showPublicationSelection();
    }

    /**
     * The list is emptied before scrollToTop, so no detail update is sent. The publication id is
     * then sent to the presenter again so it can reload.
     */
    private void resetSelection() {
        selectedIssue = null;
        issues = new ArrayList<>();
        viewModel.setSelectedIssue(null);
        scrollToTop();
        syncPublicationWithPresenter();
    }

    /**
     * The keys written here are read back by initFromArguments, getIssueId and getTabTag. The tab
     * title is the string at the resource id returned by ThemeResolver.getDisabledColor, and the
     * tab resource id is that id passed through getMappedAttribute.
     */
    public static MainPublicationIssueSelectionFragment newInstance(Context context,
                                                                    String publicationId,
                                                                    int selectedTemplate,
                                                                    boolean monoPublication) {
        MainPublicationIssueSelectionFragment fragment =
                new MainPublicationIssueSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        bundle.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        ThemeResolver themeResolver = new ThemeResolver();
        int id = themeResolver.getDisabledColor(context);
        String name = context.getString(id);
        bundle.putString(TabbedFragment.tabTitleKey, name);
        bundle.putInt("TabbedFragment.tabResourceId", themeResolver.getMappedAttribute(id));
        bundle.putBoolean("IssueDetailsFragment.isMonoPublication", monoPublication);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void markLoaded() {
        renderDone = true;
    }

    private void onPublicationSelected(PublicationModel model) {
        String code = model.getCode();
        String currentId = getCurrentPublicationId();
        // Runs only when there is no current id or the code differs. For example, a current id "A"
        // and a model code "A" only clear selectedIssue below.
        if (currentId == null || !Objects.equals(code, currentId)) {
            setListVisibility(View.GONE);
            hideLoading2();
            if (templateProvider.isTablet(context, selectedTemplate)) {
               markAwaitingSelection();
            }
            // Stores the new id in publicationId before syncPublicationWithPresenter sends it, so
            // this order matters.
            notifyActivityPublication(code);
            scrollToTop();
            syncPublicationWithPresenter();
        }
        selectedIssue = null;
    }

    /**
     * A null or empty list shows the error view. Otherwise the first issue is opened when nothing
     * is selected or a selection is awaited, and the selected issue is opened only if it is still
     * in the list. renderDone is set in every case.
     */
    private void renderIssues(List<IssueModel> list) {
        if (list == null || list.isEmpty()) {
            showNoIssuesError();
        } else {
            applyIssues(list);
            if (hasNoSelection() || isAwaitingSelection()) {
                clearAwaitingSelection();
                openFirstIssue();
            } else if (isSelectedInList(list)) {
                openSelectedIssue();
            }
        }
        markLoaded();
    }

    private void clearAwaitingSelection() {
        awaitingSelection = false;
    }

    private void updateAdapter() {
        if (adapter != null) {
            adapter.hideEmptyView();
            // The listener removes itself before reloading, so further refresh requests do nothing
            // until the next updateAdapter installs it again.
            adapter.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    adapter.setRefreshListener(null);
                    adapter.showEmptyView();
                    presenter2.reload();
                }
            });
            adapter.showIssues(issues);
        }
    }

    private void setListVisibility(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

    /**
     * When the host is a PPNativeHomeActivity, the id is also stored as its pending feed id, which
     * getCurrentPublicationId prefers.
     */
    protected void notifyActivityPublication(String publicationId) {
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).setPendingFeedId(publicationId);
        }
        this.publicationId = publicationId;
    }

    protected void createIssueAdapter() {
        IssueListAdapter listAdapter = new IssueListAdapter(getActivity(),
                monoPublication, appSettings, presenter2,
                issueListView, loadingHelper, selectedTemplate, templateProvider, pageSettings, cache);
        adapter = listAdapter;

        issueListView.setAdapter(listAdapter);
    }

    /**
     * Hides the presenter's detail view and shows the loader.
     */
    @Override
    public void hideLoading2() {
        presenter.hideDetailView();
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        }
    }

    protected void applyIssues(List<IssueModel> list) {
        // The old list is kept so it can be compared after the replacement.
        List<IssueModel> current = this.issues;
        setIssues(list);
        scrollToCurrentIssue();
        selectIssueInAdapter();
        setListVisibility(View.VISIBLE);
        setEmptyVisibility(View.GONE);
        // List.equals compares element by element, so a changed list scrolls to the top after
        // scrollToCurrentIssue has run and overrides its position.
        if (!current.equals(list)) {
            scrollToTop();
        }
    }

    public void openSelectedIssue() {
        IssueModel model = selectedIssue;
        if (model != null) {
            openIssue(model);
        }
    }

    /**
     * Unlike applyIssues, this only rebinds the adapter; it does no scrolling, visibility changes
     * or opening.
     */
    @Override
    public void showIssues(List<IssueModel> list) {
        this.issues = list;
        updateAdapter();
    }

    @Override
    public void appendIssues(List<IssueModel> list) {
        Logger.debug("Rendering issue list:" + list);
        // Before attachment, the list is stored in pendingIssues and a later call overwrites it.
        if (isAdded()) {
            renderIssues(list);
        } else {
            pendingIssues = list;
        }
    }

    @Override
    public String formatLabel(ItemStyleProvider provider, int index) {
        return provider.getItemTitle(index);
    }

    @Override
    public long getIssueId() {
        // The int tab resource id from the arguments, widened to long.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public String getTabTag() {
        return getArguments().getString(TabbedFragment.tabTitleKey);
    }

    @Override
    public HomeSectionListener.HomeSection getTabType() {
        return HomeSectionListener.HomeSection.MAIN_PUBLICATION;
    }

    @Override
    public void refreshContent() {
        visible = true;
        // Only on tablets, and only after a list has been rendered, does this open the presenter's
        // selected issue, or the first issue when none is selected.
        if (renderDone && templateProvider.isTablet(context, selectedTemplate)) {
            IssueModel model = presenter2.getSelectedIssue();
            if (model != null) {
                openIssue(model);
            } else {
                openFirstIssue();
            }
        }
    }

    @Override
    public void onContentReady() {
        visible = false;
    }

    @Override
    public List<IssueModel> getIssues() {
        return issues;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public void showIssue(IssueModel issueModel) {
        this.selectedIssue = issueModel;
        if (adapter != null && issueModel != null) {
            adapter.showToast(issueModel.getPublicationId(), issueModel.getIssueNumber());
        }
    }

    @Override
    public void onIssuesReady() {
        adapter.hideEmptyView();
    }

    protected String getCurrentPublicationId() {
        String feedId = null;
        if (getActivity() instanceof PPNativeHomeActivity) {
            feedId = ((PPNativeHomeActivity) getActivity()).getPendingFeedId();
        }
        // The activity's pending feed id takes precedence over this fragment's publicationId.
        return feedId != null ? feedId : publicationId;
    }

    @Override
    public void showError(String message) {
        showToast(message);
        // Unlike showNoIssuesError, the broadcast carries no message extra.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                new Intent("SPApplication.loadingError"));
    }

    @Override
    public void hideIssues() {
        // The presenter's issues are cleared at once, but resetSelection runs only from the
        // confirmation callback.
        unbindPresenter();
        dialogHelper.showConfirm(getActivity(), () ->
                resetSelection());
    }

    /**
     * The template must be read first because the scroll listener needs it. The view model is
     * obtained before presenter2.attachView. The id comes from the saved state when there is one,
     * otherwise from the arguments.
     */
    protected void initFromArguments(Bundle arguments) {
        Bundle bundle = getArguments();
        selectedTemplate = bundle.getInt("TemplatedFragment.selectedTemplate");
        scrollListener = new IssueCarouselScrollListener(this, templateProvider, selectedTemplate);
        monoPublication = bundle.getBoolean("IssueDetailsFragment.isMonoPublication");
        reloadPending = false;
        viewModel = ViewModelProviders.of(this).get(IssueSelection.class);
        presenter2.attachView(this, viewModel);
        if (arguments != null) {
            publicationId = arguments.getString("MainPublicationIssueSelectionFragment.publicationId");
        } else {
            publicationId = getArguments().getString("MainPublicationIssueSelectionFragment.publicationId");
        }
        // A header-item template without a publication id hides the loader and returns to
        // publication selection.
        if (publicationId == null && templateProvider.isHeaderItem(selectedTemplate)) {
            finish();
            ((PPNativeHomeActivity) getActivity()).showPublicationSelection();
        }
    }

    // Returns the application context rather than the activity itself.
    @Override
    public Context getContext() {
        Activity activity = getActivity();
        // Null once detached; the LocalBroadcastManager lookups in this class pass this value.
        return activity == null ? null : activity.getApplicationContext();
    }

    @Override
    public void queueDownloads(List<IssueModel> list) {
        // Each non-favourite issue gets an adapter.showDialog call; favourites are skipped, and
        // nothing happens while the adapter is null.
        for (IssueModel issue : list) {
            if (!issue.isFavorite()
                    && adapter != null) {
                adapter.showDialog(issue.getIssueNumber(),
                        issue.getPublicationId());
            }
        }
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    @Override
    public void onIssuesUpdated(List<IssueModel> list) {
        if (adapter != null) {
            // Redraws using the fragment's own issues, not the list passed in.
            adapter.showArchive(issues);
        }
    }

    protected void syncPublicationWithPresenter() {
        if (presenter2 != null) {
            presenter2.setPublicationId(publicationId);
        }
    }

    protected void showNoIssuesError() {
        applyEmptyTextColor();
        setListVisibility(View.GONE);
        setEmptyVisibility(View.VISIBLE);
        Intent intent = new Intent("SPApplication.loadingError");
        intent.putExtra("SPApplication.loadingError.message",
                getString(R.string.sp_no_issues_found_err));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        // The same flag decides which receivers onDestroyView unregisters, so the flag must not
        // change in between. In non-billing mode, the new-issue-downloaded action goes to both
        // archiveDownloadReceiver and issueDownloadReceiver.
        if (appSettings.isBillingStoreEnabled()) {
            manager.registerReceiver(archiveReceiver,
                    new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            manager.registerReceiver(archiveReceiver,
                    new IntentFilter("SPArchiveRequestReceiver.updateIntent"));
        } else {
            manager.registerReceiver(archiveDownloadReceiver,
                    new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            manager.registerReceiver(transactionsReceiver,
                    new IntentFilter("BillingService.transactionsUpdated"));
            manager.registerReceiver(billingResetReceiver,
                    new IntentFilter("BillingService.transactionsReset"));
            manager.registerReceiver(archivedDeletedReceiver,
                    new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        }
        manager.registerReceiver(issueDownloadReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        manager.registerReceiver(detailInfoReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Renders the list stored by appendIssues when it arrived before attachment.
        if (pendingIssues != null && !pendingIssues.isEmpty()) {
            renderIssues(pendingIssues);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because appSettings, cache, the stores and templateProvider
        // are used right after.
        Injector.injectMainPublicationIssueSelectionFragment(this);
        if (appSettings.isBillingStoreEnabled()) {
            // archiveReceiver exists only in billing-store mode, which matches where it is
            // registered and unregistered.
            archiveReceiver = new IssueRefreshReceiver(issuesCallback, archiveStore);
        }
        transactionsReceiver = new TransactionsReceiver(this, appSettings, cache);
        archiveDownloadReceiver = new ArchiveDownloadReceiver(this, appSettings, cache);
        issueDownloadReceiver = new DownloadTrackingReceiver(
                issueSupplier, issueStore, downloadManager);
        initFromArguments(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout resource for the template comes from templateProvider.getMarginTop.
        int resourceId = templateProvider.getMarginTop(selectedTemplate);
        View view = inflater.inflate(resourceId, container, false);
        // Views must be bound before setupListViews, which reads them.
        unbinder = ButterKnife.bind(this, view);
        if (scrollListener == null) {
            scrollListener = new IssueCarouselScrollListener(this, templateProvider, selectedTemplate);
        }
        setupListViews();
        syncPublicationWithPresenter();
        templateProvider.onItemLongClick(selectedTemplate, loadingHelper, view, context);
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the view bindings, adapter, presenter and loader helper, then drops
        // templateProvider and appSettings, so nothing may use them after this point.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (adapter != null) {
            adapter.setRefreshListener(null);
            adapter = null;
        }

        if (presenter2 != null) {
            presenter2.destroy();
            presenter2 = null;
        }

        if (loadingHelper != null) {
            loadingHelper.remove(issuesLoader);
            loadingHelper = null;
        }

        templateProvider = null;
        appSettings = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the same set that onActivityCreated registered, chosen by the same billing
        // flag, which therefore must still be set here.
        dialogHelper.release();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.unregisterReceiver(issueDownloadReceiver);
        manager.unregisterReceiver(detailInfoReceiver);
        if (appSettings.isBillingStoreEnabled()) {
            manager.unregisterReceiver(archiveReceiver);
        } else {
            manager.unregisterReceiver(archiveDownloadReceiver);
            manager.unregisterReceiver(transactionsReceiver);
            manager.unregisterReceiver(archivedDeletedReceiver);
            manager.unregisterReceiver(billingResetReceiver);
        }

        if (issueListView != null) {
            issueListView.removeOnScrollListener(scrollListener);
            issueListView = null;
        }

        scrollListener = null;

        if (adapter != null) {
            adapter.hideProgress();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // publicationSelectedReceiver is registered only while the fragment is resumed, always on
        // the application context.
        presenter2.pause();
        Activity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .unregisterReceiver(publicationSelectedReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            presenter2.attach(getContext());
        }
        Activity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .registerReceiver(publicationSelectedReceiver,
                            new IntentFilter(
                                    "PublicationSelectionFragment.publicationSelectedAction"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initFromArguments reads this value back on re-creation.
        outState.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
    }

    public void openFirstIssue() {
        // Does nothing when the list is empty.
        IssueModel model = issues.size() > 0 ? issues.get(0) : null;
        if (model != null) {
            openIssue(model);
        }
    }

    public void openIssue(final IssueModel issueModel) {
        // Opening an issue is delegated entirely to the presenter.
        presenter2.showIssueInfo(issueModel);
    }

    @Override
    public void finish() {
        // Only hides the loader.
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    protected void markAwaitingSelection() {
        this.awaitingSelection = true;
    }
}
