/*
 * Reads the stored JSON strings back as transactions and can empty the stored set. It never adds
 * entries itself.
 */
package selection;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Purchased transactions kept as a set of JSON strings in the app preferences, waiting to be
 * handed over to the transaction store (SetSyncer, at each start).
 */
public class SelectionStore {

    private final PreferenceStringSetHelper selected;

    public SelectionStore(Context context) {
        this.selected = new PreferenceStringSetHelper("SelectionStore.selected", context);
    }

    /**
     * The kept transactions, read anew on each call.
     */
    public Set<PurchasedTransaction> getSelected() {
        // Each call parses every stored string again into a new PurchasedTransaction. An empty
        // store gives an empty set.
        Set<PurchasedTransaction> transactions = new HashSet<>();
        for (String json : selected.getSetString()) {
            transactions.add(new PurchasedTransaction().setData(json));
        }
        return transactions;
    }

    public void clear() {
        // Entries are removed one at a time through the helper, not by dropping the whole
        // preference.
        for (String json : selected.getSetString()) {
            selected.removeString(json);
        }
    }
}
