/*
 * Moves the selected purchased transactions from a SelectionStore into a TransactionStore as a
 * list, then empties the selection.
 */
package app.binding;

import app.bootstrap.Injector;
import billing.TransactionStore;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import selection.SelectionStore;

import java.util.ArrayList;
import java.util.Set;

public class SetSyncer {

    SelectionStore selectionStore;
    TransactionStore listSink;

    public SetSyncer() {
        Injector.injectSetSyncer(this);
    }

    public void sync() {
        Set<PurchasedTransaction> identifiers = selectionStore.getSelected();
        // The save is skipped when nothing is selected, but clear runs either way, so the
        // selection ends empty after every sync.
        if (!identifiers.isEmpty()) {
            listSink.save(new ArrayList<>(identifiers));
        }
        selectionStore.clear();
    }

}
