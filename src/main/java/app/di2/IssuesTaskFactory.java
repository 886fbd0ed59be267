/*
 * Supplies an IssuesTask that the module's createEventHelper builds from an IssueListPresenter
 * fetched from its provider on every get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.IssueListPresenter;
import app.content.IssuesTask;
import app.di.scoped.Preconditions;

public final class IssuesTaskFactory implements Provider<IssuesTask> {
    private final AppModule component;

    private final Provider<IssueListPresenter> provider;

    /**
     * Only construction path, since no static create method is declared here.
     */
    public IssuesTaskFactory(AppModule component, Provider<IssueListPresenter> provider) {
        this.component = component;
        this.provider = provider;
    }

    /**
     * Result passes through Preconditions.checkNotNullWithMessage before return.
     */
    public static IssuesTask provideIssuesTask(AppModule component, IssueListPresenter issueListPresenter) {
        return Preconditions.checkNotNullWithMessage(component.createEventHelper(issueListPresenter), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssuesTask get() {
        return provideIssuesTask(component, provider.get());
    }
}
