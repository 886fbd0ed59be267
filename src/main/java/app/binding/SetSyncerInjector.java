/*
 * Sets SetSyncer's two package-private dependency fields directly. It has to stay in app.binding
 * to reach them, and sync dereferences both.
 */
package app.binding;

import billing.TransactionStore;
import selection.SelectionStore;

public final class SetSyncerInjector {

    public static void injectListSink(SetSyncer setSyncer, TransactionStore transactionStore) {
        setSyncer.listSink = transactionStore;
    }

    public static void injectSelectionStore(SetSyncer setSyncer, SelectionStore selectionStore) {
        setSyncer.selectionStore = selectionStore;
    }
}
