/*
 * Saves and loads the complete list of purchased transactions as one unit.
 */
package billing;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;

public interface TransactionStore {
    void save(List<PurchasedTransaction> transactions);

    List<PurchasedTransaction> get();
}
