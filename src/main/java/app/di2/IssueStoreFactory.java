/*
 * Supplies an IssueStore that the module's createCacheHelper builds from an IssueListInteractor
 * resolved on each get(); instances come from the public constructor.
 */
package app.di2;

import javax.inject.Provider;
import app.content.IssueListInteractor;
import app.content.IssueStore;
import app.di.scoped.Preconditions;

public final class IssueStoreFactory implements Provider<IssueStore> {
  private final AppModule component;

  private final Provider<IssueListInteractor> provider;

  public IssueStoreFactory(AppModule component, Provider<IssueListInteractor> provider) {
    this.component = component;
    this.provider = provider;
  }

  /**
   * Takes a resolved interactor; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static IssueStore provideIssueStore(AppModule component,
      IssueListInteractor issueListInteractor) {
    return Preconditions.checkNotNullWithMessage(component.createCacheHelper(issueListInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueStore get() {
    return provideIssueStore(component, provider.get());
  }
}
