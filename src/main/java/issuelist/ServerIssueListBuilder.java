/*
 * Builds issue models from a server IssueList and merges in the archived record for the same issue
 * when one exists.
 */
package issuelist;

import app.config2.AppConfiguration;
import app.model.Issue;
import app.model.IssueList;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.List;

public class ServerIssueListBuilder extends IssueListBuilder<IssueList, Issue, IssueModel> {
    public ServerIssueListBuilder(AppConfiguration appConfiguration, CoverUrlRetriever coverUrlRetriever,
                                  DownloadStateUpdater downloadStateUpdater, PurchaseCache purchaseCache) {
        super(appConfiguration, coverUrlRetriever, downloadStateUpdater, purchaseCache);
    }

    @Override
    Issue getItem(IssueList issueList, int i) {
        return issueList.getIssue(i);
    }

    @Override
    int count(IssueList issueList) {
        return issueList.getCount();
    }

    @Override
    IssueModel createIssue(String publicationId, List<PPArchivedIssue> archivedIssues, Issue item) {
        // The lookup uses the item's own publication id, while the model is built with the
        // publicationId argument; a deleted archived record is skipped by findArchivedIssue, so
        // the plain constructor is used.
        PPArchivedIssue archivedIssue = findArchivedIssue(item.getIssueId(), item.getPublicationId(), archivedIssues);
        if (archivedIssue != null) {
            return new IssueModel(archivedIssue, item, publicationId);
        }

        return new IssueModel(item, publicationId);
    }

    /**
     * Builds from a single PPIssue without the archived lookup, but still runs applyVariants, so
     * it gets the same status and variant choice as models built from a list.
     */
    public IssueModel createFromPpIssue(PPIssue item) {
        IssueModel issueModel = new IssueModel(item);
        this.applyVariants(issueModel);
        return issueModel;
    }
}
