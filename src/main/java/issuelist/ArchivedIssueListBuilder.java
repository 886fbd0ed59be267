/*
 * Builds issue models from archived issue records: each record becomes an IssueModel, gets a
 * gallery URL from IssueVariantEnricher, and then receives a purchase status and variants from the
 * base class.
 */
package issuelist;

import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.List;

public class ArchivedIssueListBuilder extends IssueListBuilder<List<PPArchivedIssue>, PPArchivedIssue,
        IssueModel> {
    private final IssueVariantEnricher enricher;

    public ArchivedIssueListBuilder(AppConfiguration appConfiguration, CoverUrlRetriever coverUrlRetriever,
                                    DownloadStateUpdater downloadStateUpdater, PurchaseCache purchaseCache,
                                    IssueVariantEnricher enricher
                                    ) {
        super(appConfiguration, coverUrlRetriever, downloadStateUpdater, purchaseCache);
        this.enricher = enricher;
    }


    @Override
    PPArchivedIssue getItem(List<PPArchivedIssue> issueList, int i) {
        return null;
    }

    @Override
    int count(List<PPArchivedIssue> issueList) {
        return issueList.size();
    }

    /**
     * Enrichment runs here, before buildIssue calls applyVariants, so the gallery URL is worked
     * out from the status the model has right after it is constructed.
     */
    @Override
    IssueModel createIssue(String publicationId, List<PPArchivedIssue> archivedIssues,
                           PPArchivedIssue item) {
        IssueModel model = new IssueModel(item);
        return this.enricher.enrich(model);
    }
}
