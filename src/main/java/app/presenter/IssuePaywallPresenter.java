/*
 * Presents a publication's issue list behind the paywall and routes issue actions to
 * IssueNavigator. Dependencies arrive through Injector.inject in the constructor. attachView then
 * supplies the view and the shared IssueSelection and registers the PurchaseReceiver, attach
 * starts the IssueStore with issueStoreListener, and setPublicationId resets the store and loads.
 * The listener keeps the issues list: onLoaded replaces it and appends it to the view, while
 * onIssuesUpdated merges by publication and issue id and shows the whole list. destroy unregisters
 * the receiver and drops the view and the store.
 */
package app.presenter;

import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.content.IssueStore;
import app.model.IssueList;
import app.nav.IssueListView;
import app.purchases.PurchaseCache;
import app.remote.AuthSession;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import app.error.ErrorBundle;
import app.executor.MainExecutor;
import issuelist.ServerIssueListBuilder;
import app.viewmodel.IssueSelection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IssuePaywallPresenter implements BelriMexView, PurchaseReceiver.Callback {

    IssueNavigator navigator;

    AuthSession authSession;

    AppConfiguration appConfiguration;

    ServerIssueListBuilder issueListBuilder;

    PurchaseCache purchaseCache;

    IssueStore issueStore;

    MainExecutor mainExecutor;

    private LocalBroadcastManager broadcastManager;

    private List<IssueModel> issues;
    private String publicationId;
    private IssueSelection issueSelection;
    private IssueListView view;
    private PurchaseReceiver purchaseReceiver;

    public IssuePaywallPresenter() {
        Injector.inject(this);
        // Must follow Injector.inject, because the receiver is built from appConfiguration and
        // purchaseCache, which are null until injection.
        purchaseReceiver = new PurchaseReceiver(this, appConfiguration, purchaseCache);
    }

    private void mergeIssues(List<IssueModel> newIssues) {
        Map<String, IssueModel> issuesMap = new LinkedHashMap<>();
        // Precondition: issues must already be set by the first page (onLoaded); later pages come
        // through onIssuesUpdated.
        for (IssueModel oldIssue : this.issues) {
            if (oldIssue != null) {
                // Keys are the publication id followed by the issue id; null old entries are
                // dropped.
                String key = oldIssue.getPublicationId() + oldIssue.getIssueId();
                issuesMap.put(key, oldIssue);
            }
        }

        for (IssueModel newIssue : newIssues) {
            String key = newIssue.getPublicationId() + newIssue.getIssueId();
            // LinkedHashMap keeps an existing key at its first position when its value is
            // replaced, so old [A1, A2] merged with new [A2', A3] gives [A1, A2', A3].
            issuesMap.put(key, newIssue);
        }

        setIssues(new ArrayList<>(issuesMap.values()));
    }

    private void loadIssues() {
        // With no publication id set yet, loading is skipped, so reload() does nothing.
        if (publicationId != null) {
            issueStore.load(publicationId, issueStoreListener);
        }
    }

    private void retryLoad() {
        // Only refreshes the session on the main executor and hides the list; it starts no new
        // load itself.
        mainExecutor.post(this::refreshSession);
        if (view != null) {
            view.hideIssues();
        }
    }

    private void refreshSession() {
        authSession.refresh();
    }

    private void resetIssues() {
        issueStore.reset();
        loadIssues();
    }

    private void setIssues(List<IssueModel> issueList) {
        this.issues = issueList;
    }

    /**
     * The view gets only the latest page, because onLoaded (the first page) sets issues before
     * calling this.
     */
    private void appendIssuesToView() {
        if (issues != null && view != null) {
            view.appendIssues(issues);
            view.finish();
        }
    }

    private void displayIssues() {
        if (issues != null && view != null) {
            view.showIssues(issues);
        }
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issue) {
        // No-op.
    }

    @Override
    public void showIssue(FragmentActivity activity, IssueModel issue, int position) {
        if (issueSelection != null) {
            issueSelection.select(issue);
        }
        if (navigator != null) {
            navigator.openIssueAt(activity, issue, position);
        }
    }

    @Override
    public IssueModel findPurchasedIssue(String publicationId, String issueId) {
        // Only the currently selected issue can be found, so PurchaseReceiver updates a purchase
        // only for that issue. This needs the issueSelection set in attachView.
        IssueModel selectedIssue = issueSelection.getSelectedIssue().getValue();
        if (selectedIssue != null && selectedIssue.matches(publicationId, issueId)) {
            return selectedIssue;
        }
        return null;
    }

    public IssueModel getSelectedIssue() {
        return issueSelection.getSelectedIssue().getValue();
    }

    public void clearIssues() {
        issueStore.clear();
    }

    public void reload() {
        loadIssues();
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
        // Uses view, so attachView must come first; resetIssues then clears the store and loads
        // the new publication.
        view.hideLoading2();
        resetIssues();
    }

    public void attachView(IssueListView view, IssueSelection issueSelection) {
        this.view = view;
        this.issueSelection = issueSelection;
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        broadcastManager.registerReceiver(purchaseReceiver, new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
        // Shows the selection that is current at attach time, which may be null.
        showIssueInfo(this.issueSelection.getSelectedIssue().getValue());
    }

    @Override
    public void pause() {
        // No-op.
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        if (navigator != null) {
            navigator.openIssue(activity, issue);
        }
    }

    @Override
    public void onIssuePurchased(FragmentActivity activity, IssueModel issue) {
        updateDetailInfo(activity, issue);
    }

    @Override
    public void destroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(purchaseReceiver);
            broadcastManager = null;
        }
        purchaseReceiver = null;
        view = null;
        issueStore = null;
        issueStoreListener = null;
    }

    @Override
    public void updateDetailInfo(FragmentActivity activity, IssueModel model) {
        // Selects first, then opens, so the opened issue and the shared selection agree.
        if (issueSelection != null) issueSelection.select(model);
        if (navigator != null) navigator.openIssue(activity, model);
    }

    /**
     * The row's contents button comes here (SPViewHolder hands it to onItemDownload), as in the
     * archive presenters: it shows the issue's table of contents.
     */
    @Override
    public void purchaseIssue(FragmentActivity activity, IssueModel issue) {
        if (issueSelection != null) {
            issueSelection.select(issue);
        }
        if (navigator != null) {
            navigator.showTableOfContents(activity, issue);
        }
    }

    @Override
    public void showIssueInfo(IssueModel issue) {
        if (issueSelection != null) issueSelection.select(issue);
        if (navigator != null) navigator.updateDetailInfo(issue);
    }

    @Override
    public void previewIssue(FragmentActivity activity, IssueModel issue) {
        // Unlike the other handlers, this one selects and previews only when both the selection
        // and the navigator are present.
        if (issueSelection != null && navigator != null) {
            issueSelection.select(issue);
            navigator.openIssuePreview(activity, issue);
        }
    }

    @Override
    public void attach(Context context) {
        // The listener is set before start, so results the store produces once it starts reach
        // issueStoreListener.
        issueStore.setListener(issueStoreListener);
        issueStore.start();
    }

    private IssueStore.IssueStoreListener issueStoreListener = new IssueStore.IssueStoreListener() {
        @Override
        public void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
            // issueListBuilder turns the raw list and the archived issues into IssueModels; the
            // merged list is then shown in full with showIssues.
            List<IssueModel> filteredAssets = issueListBuilder.buildAll(publicationId, issueList, archivedIssues);

            mergeIssues(filteredAssets);

            displayIssues();
        }

        @Override
        public void onLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
            List<IssueModel> filteredAssets = issueListBuilder.buildAll(publicationId, issueList, archivedIssues);

            // The first page replaces any earlier list.
            setIssues(filteredAssets);

            appendIssuesToView();
        }

        @Override
        public void onError(ErrorBundle error) {
            // Error messages reach the view only while one is attached; without a view they are
            // dropped.
            if (view != null) {
                view.showError(error.getMessage());
            }
        }

        @Override
        public void onRetryRequired() {
            retryLoad();
        }

        @Override
        public void onIssuesReady() {
            if (view != null) {
                view.onIssuesReady();
            }
        }
    };
}
