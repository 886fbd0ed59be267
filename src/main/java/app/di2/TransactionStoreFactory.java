/*
 * Supplies a TransactionStore by calling the module's createLogHelper on each get(); no other
 * dependency is held.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import billing.TransactionStore;

public final class TransactionStoreFactory implements Provider<TransactionStore> {
    private final AppModule component;

    public TransactionStoreFactory(AppModule component) {
        this.component = component;
    }

    public static TransactionStoreFactory create(AppModule component) {
        return new TransactionStoreFactory(component);
    }

    /**
     * Static so it works without a factory instance; the result goes through
     * Preconditions.checkNotNullWithMessage before return.
     */
    public static TransactionStore provideTransactionStore(AppModule component) {
        return Preconditions.checkNotNullWithMessage(component.createLogHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TransactionStore get() {
        return provideTransactionStore(component);
    }
}
