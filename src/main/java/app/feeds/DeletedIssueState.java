/*
 * An IssueState variant for issues removed from the archive. Its purchase type is NULL. It matches
 * an issue when a Bundle carries a list of deleted PPIssue entries and matchesIssue accepts one of
 * them.
 */
package app.feeds;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

import app.purchases.PurchaseCache;

import app.config2.AppConfiguration;

import app.issue.cache.IssuePurchaseType;

public class DeletedIssueState extends IssueState {
	
    public DeletedIssueState(IssueDetailsFragment detail, AppConfiguration source, PurchaseCache transactions) {
		super(detail, source, transactions);	
	}

	@Override
	public IssuePurchaseType archiveState() {
		return IssuePurchaseType.NULL;
	}

	@Override
	public boolean matchesExtras(Bundle extras, IssueModel issue) {
		@SuppressWarnings("unchecked")
		ArrayList<PPIssue> deletedList = extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
		// A missing or empty list gives false. Null entries are skipped, and the scan stops at the
		// first entry that matches.
		if (deletedList != null && deletedList.size() > 0) {
			for (PPIssue deletedIssue : deletedList) {
				if (deletedIssue != null && issue.matchesIssue(deletedIssue)) {
					return true;
				}
			}
		}
		return false;
	}
}
