/*
 * Sets an issue model's gallery URL from the matching issue in the account's list for its
 * publication.
 */
package issuelist;

import app.model.Issue;
import app.model.IssueList;
import com.ralsavia.reader.model.IssueModel;
import app.account.AccountManager;

public class IssueVariantEnricher {
    AccountManager accountManager;

    public IssueVariantEnricher(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * The URL depends on the model's current status, favorite flag and page numbers. With no list
     * for the publication the model comes back unchanged; the same object is returned either way.
     */
    public IssueModel enrich(IssueModel model) {
        IssueList issueList = this.accountManager.getIssueList(model.getPublicationId());
        if (issueList != null) {
            Issue ppIssue = issueList.getIssueById(model.getIssueNumber());

            String url = ppIssue.getTableOfContentsUrl(model.getStatus(), model.isFavorite(), model.getPageNumbers());
            model.setGalleryUrl(url);
        }

        return model;
    }
}
