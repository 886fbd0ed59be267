/*
 * Turns issue data of any source shape into issue models that carry a purchase status and chosen
 * variants. Subclasses say how to count and index a source list and how to make one model.
 * buildIssue makes the model and then runs applyVariants, which sets the status through an
 * IssueListener and uses that status to pick a display variant and a table-of-contents variant.
 * The display metrics and display type are read once, when the builder is made.
 */
package issuelist;

import android.util.DisplayMetrics;

import app.config2.AppConfiguration;
import app.model.IssueVariantResolver;
import app.purchases.PurchaseCache;
import app.reader4.ReaderApplication;
import app.receiver.DownloadStateUpdater;
import app.receiver.IssueListener;
import app.receiver.PurchaseStateUpdater;
import app.text.StringUtils;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.ArrayList;
import java.util.List;

public abstract class IssueListBuilder<IssuesListDataType,IssueDataType,IssueModelType extends IssueModel> {
    private DisplayMetrics displayMetrics;
    private ReaderApplication.DisplayType displayType;
    private AppConfiguration appConfiguration;
    private CoverUrlRetriever coverUrlRetriever;
    private DownloadStateUpdater downloadStateUpdater;
    private PurchaseCache purchaseCache;

    public IssueListBuilder(AppConfiguration appConfiguration,
                            CoverUrlRetriever coverUrlRetriever,
                            DownloadStateUpdater downloadStateUpdater,
                            PurchaseCache purchaseCache) {
        this.appConfiguration = appConfiguration;
        this.coverUrlRetriever = coverUrlRetriever;
        this.downloadStateUpdater = downloadStateUpdater;
        this.displayMetrics = ReaderApplication.getApp().getDisplayMetrics2();
        this.displayType = ReaderApplication.getDisplayType();
        this.purchaseCache = purchaseCache;
    }

    /**
     * With the billing store enabled, the shared DownloadStateUpdater sets the status; otherwise
     * each call builds a new PurchaseStateUpdater over the given transactions, so each issue is
     * checked against the purchase cache as it is at that moment.
     */
    private IssueListener createPurchaseListener(List<PurchasedTransaction> transactions) {
        if (this.appConfiguration.isBillingStoreEnabled()) {
            return this.downloadStateUpdater;
        } else {
            PurchasedTransactionList purchasedTransactions = new PurchasedTransactionList(transactions);

            return new PurchaseStateUpdater(appConfiguration, purchasedTransactions);
        }
    }

    private IssueModelType buildIssue(String publicationId,
                                      IssueDataType item,
                                      List<PPArchivedIssue> archivedIssues) {
        IssueModelType issue = createIssue(publicationId, archivedIssues, item);
        applyVariants(issue);

        return issue;
    }

    /**
     * Returns the first archived entry not marked deleted whose issue id and publication id both
     * match by StringUtils.equalsChars; a null or empty list, or no match, gives null.
     */
    PPArchivedIssue findArchivedIssue(String issueId, String pubId,
                                      List<PPArchivedIssue> archivedIssues) {

        if(archivedIssues != null && archivedIssues.size()>0) {

            for (PPArchivedIssue archivedIssue : archivedIssues) {

                if (!archivedIssue.isDeleted()) {

                    if (    StringUtils.equalsChars(archivedIssue.getIssueId(), issueId) &&
                            StringUtils.equalsChars(archivedIssue.getPublicationId(), pubId)) {

                        return archivedIssue;

                    }

                }

            }

        }

        return null;

    }

    public IssueModelType build(String publicationId, IssueDataType item, List<PPArchivedIssue> archivedIssues) {
        return buildIssue(publicationId, item, archivedIssues);
    }

    /**
     * Walks indices from 0 to count minus one through the subclass accessors and keeps that order;
     * an empty source gives an empty list.
     */
    public List<IssueModelType> buildAll(String publicationId,
                                         IssuesListDataType serverIssues,
                                         List<PPArchivedIssue> archivedIssues) {
        int len = count(serverIssues);
        List<IssueModelType> issues = new ArrayList<>(len);

        for (int i = 0; i < len; i++) {
            IssueDataType serverIssue = getItem(serverIssues, i);
            IssueModelType issue = buildIssue(publicationId, serverIssue, archivedIssues);
            issues.add(issue);
        }

        return issues;
    }

    /**
     * The listener has to run first, because the resolver reads the status, favorite flag and page
     * numbers it may just have set. For example, an issue the listener marks DOWNLOADABLE is
     * resolved with that status, not with the one it had before.
     */
    void applyVariants(IssueModelType issue) {
        List<PurchasedTransaction> transactions = purchaseCache.getTransactions();
        IssueListener purchaseListener = createPurchaseListener(transactions);
        purchaseListener.onIssueReceived(issue);
        IssueVariantResolver resolver = new IssueVariantResolver(displayMetrics, displayType);

        IssueVariant issueVariant = resolver.resolveVariant(issue.getStatus(), issue.isFavorite(),
                issue.isPreview(), issue.getVariants(), issue.getPageNumbers());
        IssueVariant tocVariant = resolver.pickFromList(issue.getVariants());
        issue.updateFromVariants(this.coverUrlRetriever, issueVariant, tocVariant);
    }

    abstract IssueDataType getItem(IssuesListDataType issueList, int i);

    abstract int count(IssuesListDataType issueList);

    /**
     * Makes the model for one item; the archived list is passed so a subclass can merge in an
     * archived record.
     */
    abstract IssueModelType createIssue(String publicationId, List<PPArchivedIssue> archivedIssues, IssueDataType item);

}
