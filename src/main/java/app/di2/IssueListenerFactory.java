/*
 * Supplies an IssueListener that the module's createHttpHelper builds from a NativeHomeNavigator,
 * which is resolved from its provider each time get() runs.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.links.NativeHomeNavigator;
import app.navigation.IssueListener;

public final class IssueListenerFactory implements Provider<IssueListener> {
  private final AppModule component;

  /**
   * Consulted lazily, only inside get(), so building the factory does not create a navigator.
   */
  private final Provider<NativeHomeNavigator> provider;

  public IssueListenerFactory(AppModule component, Provider<NativeHomeNavigator> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static IssueListenerFactory create(AppModule component, Provider<NativeHomeNavigator> provider) {
    return new IssueListenerFactory(component, provider);
  }

  /**
   * Accepts a resolved navigator; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static IssueListener provideIssueListener(AppModule component, NativeHomeNavigator nativeHomeNavigator) {
    return Preconditions.checkNotNullWithMessage(component.createHttpHelper(nativeHomeNavigator), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueListener get() {
    return provideIssueListener(component, provider.get());
  }
}
