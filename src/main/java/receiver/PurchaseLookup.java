package receiver;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;

/**
 * Finds, among the purchases made, the one that bought a given issue.
 */
public class PurchaseLookup {

    private final PurchasedTransactionList purchases;

    public PurchaseLookup(PurchasedTransactionList purchases) {
        this.purchases = purchases;
    }

    /**
     * @return the first purchase naming the issue, or null when none does
     */
    public PurchasedTransaction findFor(IssueModel issue) {
        if (purchases == null || purchases.getTransactions() == null) {
            return null;
        }
        for (PurchasedTransaction transaction : purchases.getTransactions()) {
            if (FileUtils.isTransactionForIssue(transaction, issue)) {
                return transaction;
            }
        }
        return null;
    }
}
