/*
 * A javax.inject Provider that builds a NativeHomePresenter from a PageViewer and an
 * AppConfiguration, pulling both from their providers on each request.
 */
package app.bootstrap;

import javax.inject.Provider;

import app.config.PageViewer;
import app.config2.AppConfiguration;

public final class NativeHomePresenterFactory implements Provider<NativeHomePresenter> {
  private final Provider<PageViewer> navigationControllerProvider;

  private final Provider<AppConfiguration> settingsProvider;

  public NativeHomePresenterFactory(Provider<PageViewer> navigationControllerProvider,
      Provider<AppConfiguration> settingsProvider) {
    this.navigationControllerProvider = navigationControllerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public NativeHomePresenter get() {
    // Nothing is cached here, so each get returns a new presenter with whatever the two providers
    // return at that moment.
    return new NativeHomePresenter(navigationControllerProvider.get(), settingsProvider.get());
  }

  /**
   * Static entry point that gives the same result as the constructor.
   */
  public static NativeHomePresenterFactory create(
      Provider<PageViewer> navigationControllerProvider,
      Provider<AppConfiguration> settingsProvider) {
    return new NativeHomePresenterFactory(navigationControllerProvider, settingsProvider);
  }
}
