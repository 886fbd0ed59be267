/*
 * Supplies an IssuePresenter by calling the module's createLibraryModel on every get(); no other
 * dependency is involved.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.view.IssuePresenter;

public final class IssuePresenterFactory implements Provider<IssuePresenter> {
  private final AppModule component;

  public IssuePresenterFactory(AppModule component) {
    this.component = component;
  }

  public static IssuePresenterFactory create(AppModule component) {
    return new IssuePresenterFactory(component);
  }

  /**
   * Static so it needs no factory instance; the module's result goes through
   * Preconditions.checkNotNullWithMessage.
   */
  public static IssuePresenter provideIssuePresenter(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createLibraryModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssuePresenter get() {
    return provideIssuePresenter(component);
  }
}
