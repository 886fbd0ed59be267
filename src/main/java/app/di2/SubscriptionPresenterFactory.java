/*
 * Supplies a SubscriptionPresenter by calling the module's createFilterHelper on each get(); the
 * factory stores nothing but the module.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.subscription.SubscriptionPresenter;

public final class SubscriptionPresenterFactory implements Provider<SubscriptionPresenter> {
  private final AppModule component;

  public SubscriptionPresenterFactory(AppModule component) {
    this.component = component;
  }

  public static SubscriptionPresenterFactory create(AppModule component) {
    return new SubscriptionPresenterFactory(component);
  }

  /**
   * Static so callers need no factory instance; the module's result goes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static SubscriptionPresenter provideSubscriptionPresenter(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createFilterHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SubscriptionPresenter get() {
    return provideSubscriptionPresenter(component);
  }
}
