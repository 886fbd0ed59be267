/*
 * An IssueState variant for archived issues: it reports the ARCHIVED purchase type and recognizes
 * its issue by one PPArchivedIssue parcelable carried in a Bundle, which it checks against the
 * given IssueModel through matchesArchivedIssue.
 */
package app.feeds;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import app.purchases.PurchaseCache;

import app.config2.AppConfiguration;

import app.issue.cache.IssuePurchaseType;

public class ArchivedIssueState extends IssueState {
	
    public ArchivedIssueState(IssueDetailsFragment detail, AppConfiguration source, PurchaseCache transactions) {
		super(detail, source, transactions);
	}

	@Override
	public IssuePurchaseType archiveState() {
		return IssuePurchaseType.ARCHIVED;
	}

	@Override
	public boolean matchesExtras(Bundle extras, IssueModel issue) {
        // A Bundle without this key yields null here, so the method returns false instead of
        // throwing.
        PPArchivedIssue archivedIssue = extras.getParcelable("PPArchivedIssue.intent.key");
        if (archivedIssue != null && issue.matchesArchivedIssue(archivedIssue)) {
        	return true;
        }
        return false;
	}
}
