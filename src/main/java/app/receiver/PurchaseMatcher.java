package app.receiver;

import app.model.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;

/**
 * Finds the store transaction that covers an issue, for PurchaseStateUpdater: a purchase naming the
 * issue first, else an active one whose product is valid for the issue's publication and date.
 */
class PurchaseMatcher {

    private final PurchasedTransactionList purchases;

    PurchaseMatcher(PurchasedTransactionList purchases) {
        this.purchases = purchases;
    }

    /**
     * @return the covering transaction, or null when no transaction covers the issue
     */
    PurchasedTransaction findTransaction(IssueModel issue) {
        if (issue == null || purchases == null || purchases.getTransactions() == null) {
            return null;
        }
        for (PurchasedTransaction transaction : purchases.getTransactions()) {
            if (transaction != null && matches(transaction, issue)) {
                return transaction;
            }
        }
        String publishedOn = FileUtils.formatDate(issue.getDate());
        for (PurchasedTransaction transaction : purchases.getTransactions()) {
            if (transaction == null || !transaction.isActive()) {
                continue;
            }
            Product product = transaction.getProductInfo();
            if (product != null && product.isAvailableFor(publishedOn, issue.getPublicationId())) {
                return transaction;
            }
        }
        return null;
    }

    /**
     * Whether the transaction names the issue itself (a single purchase, or a consumption of a
     * consumable).
     */
    boolean matches(PurchasedTransaction transaction, IssueModel issue) {
        return FileUtils.isTransactionForIssue(transaction, issue);
    }
}
