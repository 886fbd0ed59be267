/*
 * A Provider that creates a new AppStartupPresenter on each get from the context, configuration
 * and navigator providers, asking each provider again every time. create is a static shorthand for
 * the constructor.
 */
package app.presenter;

import android.content.Context;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import app.navigation.IssueListener;

public final class AppStartupPresenterFactory implements Provider<AppStartupPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConfiguration> appStateProvider;

  private final Provider<IssueListener> navigatorProvider;

  public AppStartupPresenterFactory(Provider<Context> contextProvider,
      Provider<AppConfiguration> appStateProvider,
      Provider<IssueListener> navigatorProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static AppStartupPresenterFactory create(
      Provider<Context> contextProvider,
      Provider<AppConfiguration> appStateProvider,
      Provider<IssueListener> navigatorProvider) {
    return new AppStartupPresenterFactory(contextProvider, appStateProvider, navigatorProvider);
  }

  @Override
  public AppStartupPresenter get() {
    // Each call yields a separate presenter with its own ready flag.
    return new AppStartupPresenter(contextProvider.get(), appStateProvider.get(), navigatorProvider.get());
  }
}
