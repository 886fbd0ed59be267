/*
 * Supplies a PageRequest that the module's createAppHelper builds from a PageRequestTask; the task
 * is resolved from its provider each time get() runs.
 */
package app.di2;

import javax.inject.Provider;
import app.content.PageRequest;
import app.content.PageRequestTask;
import app.di.scoped.Preconditions;

public final class PageRequestFactory implements Provider<PageRequest> {

    private final AppModule component;

    /**
     * Consulted only inside get(), so constructing the factory creates no task.
     */
    private final Provider<PageRequestTask> provider;

    public PageRequestFactory(AppModule component, Provider<PageRequestTask> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static PageRequestFactory create(AppModule component, Provider<PageRequestTask> provider) {
        return new PageRequestFactory(component, provider);
    }

    /**
     * Takes a resolved task; the module's result passes through
     * Preconditions.checkNotNullWithMessage before return.
     */
    public static PageRequest providePageRequest(AppModule component, PageRequestTask pageRequestTask) {
        return Preconditions.checkNotNullWithMessage(component.createAppHelper(pageRequestTask), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PageRequest get() {
        return providePageRequest(component, provider.get());
    }
}
