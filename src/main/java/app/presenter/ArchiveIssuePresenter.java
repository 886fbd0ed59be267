/*
 * Connects an archive issue screen to navigation and purchase events. It stores the chosen issue
 * in the attached IssueSelection, then asks the IssueNavigator to open the issue or update its
 * detail info. The constructor registers a PurchaseReceiver on the local broadcast manager for the
 * purchase-completed action, and destroy unregisters it, so each instance should be destroyed
 * once. attachView must run before showIssue, purchaseIssue, showIssueInfo or findPurchasedIssue,
 * because those read the selection without a null check. pause and attach broadcast a hide or show
 * flag to the archive fragment.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;
import app.reader4.ReaderApplication;
import app.viewmodel.IssueSelection;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveSingleItemOptionsDialogFragment;
import com.ralsavia.reader.model.IssueModel;

public class ArchiveIssuePresenter implements BelriMexView, PurchaseReceiver.Callback {

    private final PurchaseReceiver receiver;

    private final IssueNavigator controller;

    private final LocalBroadcastManager broadcastManager;

    /**
     * Set only by attachView and null until then.
     */
    private IssueSelection listener;

    /**
     * Constructor to use when building the ArchiveIssuePresenter instances.
     */
    public ArchiveIssuePresenter(IssueNavigator controller, AppConfiguration configuration, PurchaseCache purchaseCache, LocalBroadcastManager manager) {

        this.controller = controller;
        this.broadcastManager = manager;

        // This presenter is passed as the receiver's callback, so the receiver reaches it through
        // the Callback methods.
        this.receiver = new PurchaseReceiver(this, configuration, purchaseCache);
        IntentFilter filter = new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted");

        // Registered here and unregistered only in destroy.
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void broadcastShowArchive() {

        // pause and attach send this same action with opposite booleans, and the receiving side
        // reads the flag extra.
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", true);

        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastHideArchive() {

        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", false);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Method executed when a issue opening is requested.
     */
    @Override
    public void showIssue(FragmentActivity activity, IssueModel issue, int index) {
        listener.setSelectedIssue(issue);
        controller.openIssueAt(activity, issue, index);
    }

    @Override
    public IssueModel findPurchasedIssue(String publicationId, String issueId) {

        // Matches only against the issue the selection holds now. It returns that issue when its
        // ids match publicationId and issueId, and returns null otherwise, including when nothing
        // is selected.
        LiveData<IssueModel> selectedIssueLiveData = listener.getSelectedIssueLiveData();
        IssueModel selectedIssue = selectedIssueLiveData.getValue();
        IssueModel model = null;

        if (selectedIssue != null) {
            if (selectedIssue.matchesIds(publicationId, issueId)) {
                model = selectedIssue;
            }
        }

        return model;
    }

    @Override
    public void onIssuePurchased(FragmentActivity activity, IssueModel issue) {

        // The activity argument is not used; the detail update targets whichever activity
        // ReaderApplication reports as current.
        FragmentActivity currentActivity = ReaderApplication.getCurrentActivity();
        updateDetailInfo(currentActivity, issue);
    }

    /**
     * Detaches the presenter from the system.
     */
    @Override
    public void destroy() {
        // Balances the registration made in the constructor.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Shows the options dialog for the given issue.
     */
    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issue) {

        // The dialog gets the issue as a Parcelable under the issue-model key and is shown with a
        // fixed tag.
        FragmentManager manager = activity.getSupportFragmentManager();

        ArchiveSingleItemOptionsDialogFragment dialog = new ArchiveSingleItemOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("paperlitsp.issuemodel", issue);
        dialog.setArguments(args);
        String tag = "ArchiveOptionsDialogFragment";
        dialog.show(manager, tag);
    }

    /**
     * Method executed when info preview is requested.
     */
    @Override
    public void updateDetailInfo(FragmentActivity activity, IssueModel issue) {

        // Both collaborators are null-checked here, so this path still runs before attachView has
        // set a selection.
        if (listener != null) {
            listener.setSelectedIssue(issue);
        }

        if (controller != null) {
            controller.openIssue(activity, issue);
        }
    }

    @Override
    public void previewIssue(FragmentActivity activity, IssueModel issue) {
        // Not implemented
    }

    /**
     * Method executed when an issue purchase is requested.
     */
    @Override
    public void purchaseIssue(FragmentActivity activity, IssueModel issue) {
        // The selection is recorded before navigating, so it already holds the issue when the
        // navigator's table-of-contents step runs.
        listener.setSelectedIssue(issue);
        controller.showTableOfContents(activity, issue);
    }

    /**
     * Attaches a view to the system.
     */
    public void attachView(IssueSelection view) {
        // Replays the current selection: the LiveData's present value, possibly null, goes through
        // showIssueInfo, which sets it again and forwards it to the navigator.
        this.listener = view;

        LiveData<IssueModel> selectedIssueLiveData = listener.getSelectedIssueLiveData();
        showIssueInfo(selectedIssueLiveData.getValue());
    }

    @Override
    public void showIssueInfo(IssueModel issue) {
        listener.setSelectedIssue(issue);
        controller.updateDetailInfo(issue);
    }

    @Override
    public void pause() {
        broadcastHideArchive();
    }

    @Override
    public void attach(Context context) {
        broadcastShowArchive();
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // Not implemented
    }
}
