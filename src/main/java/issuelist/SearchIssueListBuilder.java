/*
 * Builds search-result issue models from a transaction list: each result becomes an IssueModel
 * under the given publication id, is wrapped together with its result-found value, and then gets a
 * status and variants from the base class.
 */
package issuelist;

import app.config2.AppConfiguration;
import app.model.TransactionList;
import app.model.TransactionResult2;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.List;

public class SearchIssueListBuilder extends IssueListBuilder<TransactionList, TransactionResult2, SearchIssueModel> {
    public SearchIssueListBuilder(AppConfiguration appConfiguration, CoverUrlRetriever coverUrlRetriever,
                                  DownloadStateUpdater downloadStateUpdater, PurchaseCache purchaseCache) {
        super(appConfiguration, coverUrlRetriever, downloadStateUpdater, purchaseCache);
    }

    /**
     * i must be below count, which is the size of the same getTransactions list.
     */
    @Override
    TransactionResult2 getItem(TransactionList issueList, int i) {
        return issueList.getTransactions().get(i);
    }

    @Override
    int count(TransactionList issueList) {
        return issueList.getTransactions().size();
    }

    /**
     * buildIssue passes the returned SearchIssueModel to applyVariants, so the status and variants
     * are set on the wrapper.
     */
    @Override
    SearchIssueModel createIssue(String publicationId, List<PPArchivedIssue> archivedIssues, TransactionResult2 item) {
        return new SearchIssueModel(new IssueModel(item, publicationId), item.getResultFound());
    }
}
