/*
 * Supplies a SearchPresenter2 by calling the module's createTextHelper on each get(); instances
 * come only from the public constructor.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.presenter.SearchPresenter2;

public final class SearchPresenter2Factory implements Provider<SearchPresenter2> {
    private final AppModule component;

    public SearchPresenter2Factory(AppModule component) {
        this.component = component;
    }

    /**
     * Static, needing only the module; output goes through Preconditions.checkNotNullWithMessage.
     */
    public static SearchPresenter2 provideSearchPresenter2(AppModule component) {
        return Preconditions.checkNotNullWithMessage(component.createTextHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SearchPresenter2 get() {
        return provideSearchPresenter2(component);
    }
}
