/*
 * Supplies a ListRequest that the module's createMediaHelper builds from a ListRequestTask
 * resolved from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.ListRequest;
import app.content.ListRequestTask;
import app.di.scoped.Preconditions;

public final class ListRequestFactory implements Provider<ListRequest> {
    private final AppModule component;

    private final Provider<ListRequestTask> provider;

    /**
     * The public constructor is the only way in, as no static create method is declared.
     */
    public ListRequestFactory(AppModule component, Provider<ListRequestTask> provider) {
        this.component = component;
        this.provider = provider;
    }

    /**
     * Output goes through Preconditions.checkNotNullWithMessage.
     */
    public static ListRequest provideListRequest(AppModule component, ListRequestTask listRequestTask) {
        return Preconditions.checkNotNullWithMessage(component.createMediaHelper(listRequestTask), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ListRequest get() {
        return provideListRequest(component, provider.get());
    }
}
