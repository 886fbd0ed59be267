/*
 * Supplies an IssueInteractor that the module's createCursorHelper builds from an
 * IssueInteractorImpl; the impl is pulled from its provider on each get() and not stored.
 */
package app.di2;

import javax.inject.Provider;
import app.content.IssueInteractor;
import app.content.IssueInteractorImpl;
import app.di.scoped.Preconditions;

public final class IssueInteractorFactory implements Provider<IssueInteractor> {
    private final AppModule component;

    /**
     * Source of the IssueInteractorImpl; consulted once per get() call, never in the constructor.
     */
    private final Provider<IssueInteractorImpl> provider;

    public IssueInteractorFactory(AppModule component, Provider<IssueInteractorImpl> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static IssueInteractorFactory create(AppModule component, Provider<IssueInteractorImpl> provider) {
        return new IssueInteractorFactory(component, provider);
    }

    /**
     * Static path for a caller that already has the impl; the module's result goes through
     * Preconditions.checkNotNullWithMessage.
     */
    public static IssueInteractor provideIssueInteractor(AppModule component, IssueInteractorImpl issueInteractorImpl) {
        return Preconditions.checkNotNullWithMessage(component.createCursorHelper(issueInteractorImpl), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueInteractor get() {
        return provideIssueInteractor(component, provider.get());
    }
}
