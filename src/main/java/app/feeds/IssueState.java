/*
 * A base receiver that updates the issue details screen when a broadcast concerns the issue it
 * shows. onReceive reads the fragment's current issue and the intent extras and asks the subclass
 * whether they match. On a match it passes the subclass's purchase type to changeIssueState, so
 * subclasses supply only matchesExtras and archiveState.
 */
package app.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;

import app.config2.AppConfiguration;
import app.issue.cache.IssuePurchaseType;
import app.purchases.PurchaseCache;

/**
 * An archive broadcast for the issue details screen: when the broadcast's extras concern the issue
 * shown, the screen takes this state's purchase type.
 */
public abstract class IssueState extends BroadcastReceiver {

    protected final IssueDetailsFragment detail;
    protected final AppConfiguration settings;
    protected final PurchaseCache transactions;

    public IssueState(IssueDetailsFragment detail, AppConfiguration settings, PurchaseCache transactions) {
        this.detail = detail;
        this.settings = settings;
        this.transactions = transactions;
    }

    public abstract IssuePurchaseType archiveState();

    public abstract boolean matchesExtras(Bundle extras, IssueModel issue);

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = detail.getIssue();
        Bundle extras = intent.getExtras();
        // A missing issue or an intent without extras ends the call silently, so matchesExtras
        // never receives null.
        if (issue != null && extras != null && matchesExtras(extras, issue)) {
            detail.changeIssueState(archiveState());
        }
    }
}
